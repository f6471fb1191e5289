/*
 * Tests the static bean helpers: converting maps to entities, copying and reading fields by name,
 * converting pages, checking lengths and patterns, batching guid lookups, removing duplicates and
 * filtering. Most tests use DictionaryEntity as a sample, built by entry from a guid and a name.
 * Stamped is a class with a single Date field, used to test how a date string is converted.
 */
package com.melnelor.dasc.util;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmn;
import com.melnelor.dasc.dictionary.impl.jpa.DictionaryEntity;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;

class BeanUtilTest {

    static DictionaryEntity entry(String guid, String name) {
        DictionaryEntity entity = new DictionaryEntity();
        entity.setGuid(guid);
        entity.setName(name);
        return entity;
    }

    /**
     * Its one Date field lets a test check that a timestamp string is parsed into a Date.
     */
    static class Stamped {
        Date at;
    }

    @Test
    void copiesValuesBetweenMapsAndEntities() throws Exception {
        // Strings are converted to the field types: "3" becomes the Integer sortNo and "true" the
        // Boolean isDefault. The unknown key is ignored.
        DictionaryEntity mapped = BeanUtil.Map2Entity(Map.of("name", "n", "sortNo", "3", "isDefault", "true", "unknown", "x"), DictionaryEntity.class);
        assertEquals(List.of("n", 3, true), List.of(mapped.getName(), mapped.getSortNo(), mapped.getIsDefault()));
        // The string uses the Timestamp form yyyy-mm-dd hh:mm:ss. Comparing epoch milliseconds
        // means the Date subtype does not matter.
        assertEquals(Timestamp.valueOf("2024-01-02 03:04:05").getTime(), BeanUtil.Map2Entity(Map.of("at", "2024-01-02 03:04:05"), Stamped.class).at.getTime());
        // An empty map gives null rather than an empty entity.
        assertNull(BeanUtil.Map2Entity(Map.of(), DictionaryEntity.class));
        // A value that cannot become the field's type, such as "x" for an Integer, throws
        // BusinessException.
        assertThrows(BusinessException.class, () -> BeanUtil.Map2Entity(Map.of("sortNo", "x"), DictionaryEntity.class));

        // slimCollection maps each element with the getter and keeps the order. A null collection
        // gives an empty list.
        assertEquals(List.of("a", "b"), BeanUtil.slimCollection(List.of(entry("1", "a"), entry("2", "b")), DictionaryEntity::getName));
        assertEquals(List.of(), BeanUtil.slimCollection(null, DictionaryEntity::getName));

        DictionaryEntity old = entry("1", "old");
        // updateEntity copies only the named field from the second entity into the first and
        // returns the result. An unknown field name throws, and so does reading one.
        assertEquals("new", BeanUtil.updateEntity(old, entry("2", "new"), "name").getName());
        assertEquals("2", BeanUtil.updateEntity(old, entry("2", "new"), "guid").getGuid());
        assertThrows(BusinessException.class, () -> BeanUtil.updateEntity(old, old, "nothing"));
        assertEquals("old-guid", BeanUtil.getObjectFieldValue(entry("old-guid", "x"), "guid"));
        assertThrows(BusinessException.class, () -> BeanUtil.getObjectFieldValue(old, "nothing"));

        // Page index 2 with page size 1 and 5 elements in total. The copy must keep the number,
        // size and total, and carry over the content.
        Page<DictionaryEntity> source = new PageImpl<>(List.of(entry("1", "a")), PageRequest.of(2, 1), 5);
        Page<DictionaryEntity> copy = BeanUtil.convertPage(source, DictionaryEntity.class);
        assertEquals(List.of(2, 1, 5L, "a"), List.of(copy.getNumber(), copy.getSize(), copy.getTotalElements(), copy.getContent().get(0).getName()));
    }

    @Test
    void checksLengthsAndPatterns() {
        // Bounds are inclusive: 3 characters fit 1..3, but 4 do not. Empty and null strings fail
        // as well.
        assertDoesNotThrow(() -> BeanUtil.checkFieldLength("f", "abc", 1, 3));
        assertEquals("字段f的长度不符合规范。", assertThrows(BusinessException.class, () -> BeanUtil.checkFieldLength("f", "abcd", 1, 3)).getMessage());
        assertThrows(BusinessException.class, () -> BeanUtil.checkFieldLength("f", "", 1, 3));
        assertThrows(BusinessException.class, () -> BeanUtil.checkFieldLength("f", (String) null, 1, 3));
        // For an Integer, the value itself is held to the range: 10 passes 1..10, while 11 and
        // null fail.
        assertDoesNotThrow(() -> BeanUtil.checkFieldLength("f", 10, 1, 10));
        assertThrows(BusinessException.class, () -> BeanUtil.checkFieldLength("f", 11, 1, 10));
        assertThrows(BusinessException.class, () -> BeanUtil.checkFieldLength("f", (Integer) null, 1, 10));
        // The whole string must match the pattern. "123a" fails \d+ even though it begins with
        // digits.
        assertDoesNotThrow(() -> BeanUtil.checkFieldValue("f", "123", "\\d+"));
        assertEquals("字段f不符合规范。", assertThrows(BusinessException.class, () -> BeanUtil.checkFieldValue("f", "123a", "\\d+")).getMessage());
    }

    @Test
    void findsManyGuidsInBatchesOf500() {
        List<Integer> batches = new ArrayList<>();
        // A stub repository records the size of each batch it receives and returns the guids
        // unchanged.
        GenericDmn<String, Integer> dmn = new GenericDmn<>() {
            public String save(String entity) { return entity; }
            public List<String> findAll() { return List.of(); }
            public String findByGuid(String guid) { return guid; }
            public List<String> findByGuids(List<String> guids) {
                batches.add(guids.size());
                return guids;
            }
        };
        // 1200 guids are sent as batches of 500, 500 and 200, and the results are joined back in
        // order. 999 guids go in a single call, so a list of that size is not split.
        List<String> guids = IntStream.range(0, 1200).mapToObj(String::valueOf).collect(Collectors.toList());
        assertEquals(guids, BeanUtil.findByGuidInBigSize(dmn, guids));
        assertEquals(List.of(500, 500, 200), batches);
        batches.clear();
        BeanUtil.findByGuidInBigSize(dmn, guids.subList(0, 999));
        assertEquals(List.of(999), batches);
    }

    @Test
    void removesDuplicatesByGuidOrEqualsAndDropsNulls() {
        DictionaryEntity first = entry("g", "first");
        // Entities count as duplicates by guid: the second "g" entity is dropped, the first is
        // kept, and the null is removed.
        List<DictionaryEntity> entities = new ArrayList<>(Arrays.asList(first, null, entry("g", "second"), entry("h", "third")));
        BeanUtil.removeDuplicate(entities);
        assertEquals(List.of("first", "third"), BeanUtil.slimCollection(entities, DictionaryEntity::getName));
        // Plain strings are compared with equals. The first occurrence of each stays, in order,
        // and nulls are dropped.
        List<String> strings = new ArrayList<>(Arrays.asList("a", null, "b", "a"));
        BeanUtil.removeDuplicate(strings);
        assertEquals(List.of("a", "b"), strings);

        // first and second share guid g, so only one remains and the null is dropped, leaving size
        // 1.
        Set<DictionaryEntity> entitySet = new HashSet<>(Arrays.asList(first, null, entry("g", "second")));
        BeanUtil.removeDuplicateCollection(entitySet);
        assertEquals(1, entitySet.size());
        // In a list, removeDuplicateCollection keeps the first occurrences, here a then b.
        List<String> stringCollection = new ArrayList<>(Arrays.asList("a", null, "b", "a", "b"));
        BeanUtil.removeDuplicateCollection(stringCollection);
        assertEquals(List.of("a", "b"), stringCollection);
    }

    @Test
    void filtersCollections() {
        List<String> values = List.of("apple", "banana", "avocado");
        // filterList keeps matching elements in order. filter returns an Optional of a match and
        // is empty for an empty list. A null list gives an empty list.
        assertEquals(List.of("apple", "avocado"), BeanUtil.filterList(values, v -> v.startsWith("a")));
        assertTrue(BeanUtil.filter(values, v -> v.startsWith("b")).isPresent());
        assertEquals(Optional.empty(), BeanUtil.filter(List.of(), v -> true));
        assertEquals(List.of(), BeanUtil.filterList(null, v -> true));
    }
}
