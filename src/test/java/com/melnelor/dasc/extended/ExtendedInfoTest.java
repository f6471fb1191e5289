/*
 * Takes the extended-info service through a full cycle on a field named by a random UUID. It adds
 * two string values with addStrValue and saves a boolean-only row through the generic save. It
 * then checks every lookup variant and deletes two subjects in one call.
 */
package com.melnelor.dasc.extended;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.melnelor.dasc.TestApplication;
import com.melnelor.dasc.extended.api.ExtendedInfoDmn;
import com.melnelor.dasc.extended.impl.jpa.ExtendedInfo;
import com.melnelor.dasc.extended.impl.jpa.ExtendedInfoEntity;

import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class ExtendedInfoTest {

    /**
     * Sorting the subject identities keeps the assertions independent of the order in which rows
     * return.
     */
    static List<String> subjects(List<ExtendedInfo> infos) {
        return infos.stream().map(ExtendedInfo::getSubjectIdentity).sorted().collect(Collectors.toList());
    }

    @Test
    void addsListsGetsAndDeletesValuesOfAField() {
        ExtendedInfoDmn dmn = TestApplication.bean(ExtendedInfoDmn.class);
        String field = UUID.randomUUID().toString();
        ExtendedInfo added = dmn.addStrValue(field, "value-a", "subject-a");
        assertEquals("value-a", added.getStrValue());
        assertEquals("subject-a", added.getSubjectIdentity());
        dmn.addStrValue(field, "value-b", "subject-b");
        ExtendedInfoEntity flagged = new ExtendedInfoEntity();
        flagged.setFieldName(field);
        flagged.setSubjectIdentity("subject-c");
        flagged.setBooleanValue(true);
        dmn.save(flagged);

        assertEquals(List.of("subject-a", "subject-b", "subject-c"), subjects(dmn.listByFieldName(field)));
        assertEquals("value-b", dmn.listByFieldNameAndSubjectIdentity(field, "subject-b").get(0).getStrValue());
        // Only subject-c has booleanValue true. The string rows keep it null and are left out.
        assertEquals(List.of("subject-c"), subjects(dmn.listByFieldNameAndBooleanValue(field, true)));
        assertEquals(List.of("subject-c"), subjects(dmn.listByFieldNameAndBooleanValueAndSubjectIdentity(field, true, "subject-c")));
        // The boolean filter matches but the subject does not, giving an empty list rather than
        // null.
        assertEquals(List.of(), dmn.listByFieldNameAndBooleanValueAndSubjectIdentity(field, true, "subject-a"));
        assertEquals("value-a", dmn.getByFieldNameAndSubjectIdentity(field, "subject-a").getStrValue());
        // The single lookup gives null for an unknown subject.
        assertNull(dmn.getByFieldNameAndSubjectIdentity(field, "subject-x"));

        // Removes subject-a and subject-c in one call, leaving only subject-b.
        dmn.deleteByFieldNameAndSubjectIdentities(field, List.of("subject-a", "subject-c"));
        assertEquals(List.of("subject-b"), subjects(dmn.listByFieldName(field)));
    }
}
