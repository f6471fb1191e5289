/*
 * Contract for extended-info records, each found by a field name plus a subject identity,
 * optionally filtered by a boolean value. Lookups return ExtendedInfo, while the generic base
 * works on ExtendedInfoEntity with Integer ids.
 */
package com.melnelor.dasc.extended.api;

import com.melnelor.bdf.springboot.domain.springdata.GenericDmn;
import com.melnelor.dasc.extended.impl.jpa.ExtendedInfo;
import com.melnelor.dasc.extended.impl.jpa.ExtendedInfoEntity;

import java.util.List;

public interface ExtendedInfoDmn extends GenericDmn<ExtendedInfoEntity, Integer> {
    ExtendedInfo addStrValue(String fieldName,String strValue, String subjectIdentity);
    List<ExtendedInfo> listByFieldNameAndBooleanValueAndSubjectIdentity(String fieldName,Boolean booleanValue, String subjectIdentity);
    /**
     * Removes the given field's records for several subjects in one call.
     */
    void deleteByFieldNameAndSubjectIdentities(String fieldName,List< String> subjectIdentities);
    List<ExtendedInfo>  listByFieldNameAndBooleanValue(String fieldName,Boolean booleanValue);
    List<ExtendedInfo>  listByFieldNameAndSubjectIdentity(String fieldName, String subjectIdentity);
    ExtendedInfo getByFieldNameAndSubjectIdentity(String fieldName, String subjectIdentity);
    List<ExtendedInfo>  listByFieldName(String fieldName);
}
