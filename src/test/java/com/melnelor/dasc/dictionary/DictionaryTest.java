/*
 * Exercises the dictionary service, DictionaryUtil and BeanUtil against the shared application's
 * database. Each test uses a random UUID as its dictionary type, so rows from other tests or runs
 * do not match. entry() saves a row whose typeName is the type plus -name and returns the saved
 * entity.
 */
package com.melnelor.dasc.dictionary;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.dasc.TestApplication;
import com.melnelor.dasc.dictionary.impl.jpa.DictionaryEntity;
import com.melnelor.dasc.util.BeanUtil;
import com.melnelor.dasc.util.DictionaryUtil;

import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.data.domain.Sort;

class DictionaryTest {
    final DictionaryDmn dmn = TestApplication.bean(DictionaryDmn.class);

    DictionaryEntity entry(String type, String name, String mark, int sortNo, boolean isDefault) {
        DictionaryEntity entity = new DictionaryEntity();
        entity.setType(type);
        entity.setTypeName(type + "-name");
        entity.setName(name);
        entity.setMark(mark);
        entity.setSortNo(sortNo);
        entity.setIsDefault(isDefault);
        return dmn.save(entity);
    }

    static List<String> names(List<DictionaryEntity> entries) {
        return entries.stream().map(DictionaryEntity::getName).collect(Collectors.toList());
    }

    @Test
    void findsByTypeFromTheCacheByTypeNameInOrderByGuidAndByMark() {
        String type = UUID.randomUUID().toString();
        String mark = "mark-" + type;
        // second is saved before first, so the orderings asserted below do not follow insertion
        // order.
        DictionaryEntity second = entry(type, "second", mark, 2, false);
        entry(type, "first", "first-" + type, 1, false);

        List<DictionaryEntity> byType = dmn.findByType(type);
        assertEquals(2, byType.size());
        // The second findByType returns the very same list instance, showing that the result is
        // served from a cache.
        assertSame(byType, dmn.findByType(type));
        // Without a Sort, first (sortNo 1) is expected before second (sortNo 2).
        assertEquals(List.of("first", "second"), names(dmn.findByTypeName(type + "-name")));
        // A DESC Sort on sortNo reverses that: second (2) comes before first (1).
        assertEquals(List.of("second", "first"), names(dmn.findByTypeName(type + "-name", Sort.by(Sort.Direction.DESC, "sortNo"))));
        assertEquals("second", dmn.findByGuid(second.getGuid()).getName());
        assertEquals("second", dmn.findByMark(mark).getName());
    }

    @Test
    void defaultEntryIsTheFlaggedOneElseTheFirstAndATypeWithoutEntriesRaises() {
        String flagged = UUID.randomUUID().toString();
        entry(flagged, "plain", "m1-" + flagged, 1, false);
        // The flagged entry wins even though its sortNo (2) is higher than the unflagged one's
        // (1).
        entry(flagged, "default", "m2-" + flagged, 2, true);
        assertEquals("default", DictionaryUtil.getDefaultDictionaryByType(flagged).getName());

        String unflagged = UUID.randomUUID().toString();
        // No entry is flagged, so the first and only entry is returned.
        entry(unflagged, "only", "m-" + unflagged, 1, false);
        assertEquals("only", DictionaryUtil.getDefaultDictionaryByType(unflagged).getName());

        String empty = UUID.randomUUID().toString();
        // A type with no rows raises a BusinessException whose message puts the type in brackets.
        assertEquals("没有找到[" + empty + "]字典",
                assertThrows(BusinessException.class, () -> DictionaryUtil.getDefaultDictionaryByType(empty)).getMessage());
    }

    @Test
    void toChangeStringNamesFieldsByTheMarksOfTheType() {
        String type = UUID.randomUUID().toString();
        // These rows map property names to labels: mark holds the property name and name holds the
        // label.
        entry(type, "名称", "name", 1, false);
        entry(type, "标记", "mark", 2, false);
        DictionaryEntity before = new DictionaryEntity();
        before.setName("a");
        before.setMark("m");
        DictionaryEntity after = new DictionaryEntity();
        after.setName("b");
        after.setMark("m");

        // Only name differs, a to b, so one change is reported under its label. mark is equal and
        // left out.
        assertEquals("名称[a]修改为[b]", BeanUtil.toChangeString(before, after, type));
        // No differences give null, not an empty string.
        assertNull(BeanUtil.toChangeString(before, before, type));
        // The single-object form lists each labelled property in the type's sortNo order,
        // separated by commas.
        assertEquals("名称[a],标记[m]", BeanUtil.toChangeString(before, type));
    }
}
