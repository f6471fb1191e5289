/*
 * Tests tree code generation. Each root gets a three-digit number, and each child adds three
 * digits of its own to its parent's code. One test works on a list in memory; the other renumbers
 * nodes saved through the repository.
 */
package com.melnelor.dasc.util;

import static com.melnelor.dasc.util.TreeNodeEntity.node;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melnelor.dasc.TestApplication;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class TreeHelperTest {

    static List<String> codes(List<TreeNodeEntity> nodes) {
        return nodes.stream().map(node -> node.treeCode).collect(Collectors.toList());
    }

    @Test
    void numbersRootsAndChildrenByLevel() throws Exception {
        // Null, empty and unknown parent guids all count as roots, numbered in list order: a is
        // 001, b 002 and orphan 003. a1 and a2 become 001001 and 001002, and a11 becomes
        // 001001001.
        List<TreeNodeEntity> nodes = List.of(node("a", null), node("a1", "a"), node("b", ""), node("a2", "a"),
                node("a11", "a1"), node("orphan", "missing"));
        TreeHelper.reGenTreeCode(nodes);
        assertEquals(List.of("001", "001001", "002", "001002", "001001001", "003"), codes(nodes));
    }

    @Test
    void renumbersAndSavesThroughTheRepository() {
        TreeNodeRepo repo = TestApplication.bean(TreeNodeRepo.class);
        // Cleared first so that nodes left from earlier runs do not shift the numbering.
        repo.deleteAll();
        repo.saveAll(List.of(node("root", null), node("child", "root")));
        TreeHelper.reGenTreeCode(repo);
        assertEquals("001", repo.findByGuid("root").treeCode);
        assertEquals("001001", repo.findByGuid("child").treeCode);
    }
}
