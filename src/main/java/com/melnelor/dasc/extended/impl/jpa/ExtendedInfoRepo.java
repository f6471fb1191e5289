/*
 * Declares Spring Data derived queries over extended-info rows, matching on field name, boolean
 * value and subject identity.
 */
package com.melnelor.dasc.extended.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;

import java.util.Collection;
import java.util.List;

public interface ExtendedInfoRepo extends GuidCrudRepository<ExtendedInfoEntity, Integer> {
    /**
     * The raw List return type lets callers assign the results to List<ExtendedInfo> without a
     * cast.
     */
    List findByFieldNameAndBooleanValue(String fieldName, Boolean value);

    List findByFieldNameAndBooleanValueAndSubjectIdentity(String fieldName, Boolean value, String subjectIdentity);

    /**
     * A derived delete returns the number of rows removed.
     */
    Long deleteByFieldNameAndSubjectIdentityIn(String fieldName, Collection<String> subjectIdentities);

    List findByFieldName(String fieldName);

    List findByFieldNameAndSubjectIdentity(String fieldName, String subjectIdentity);
}
