/*
 * Stores and reads extended-info rows, each tied to a field name and a subject identity and
 * holding a string or boolean value, on top of the generic domain base class. getRepository
 * exposes the injected repository as the base type. addStrValue builds and saves a new row. The
 * read and delete methods pass their arguments straight to derived repository queries.
 * getByFieldNameAndSubjectIdentity narrows a list result to a single row.
 */
package com.melnelor.dasc.extended.impl;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmnImpl;
import com.melnelor.dasc.extended.api.ExtendedInfoDmn;
import com.melnelor.dasc.extended.impl.jpa.ExtendedInfo;
import com.melnelor.dasc.extended.impl.jpa.ExtendedInfoEntity;
import com.melnelor.dasc.extended.impl.jpa.ExtendedInfoRepo;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ExtendedInfoDmnImpl extends GenericDmnImpl<ExtendedInfoEntity, Integer> implements ExtendedInfoDmn {

    @Autowired
    ExtendedInfoRepo extendedInfoRepo;

    @Override
    public String getEntityName() {
        return "扩展信息表";
    }

    @Override
    public GuidCrudRepository<ExtendedInfoEntity, Integer> getRepository() {
        return extendedInfoRepo;
    }

    @Override
    @Transactional
    public ExtendedInfo addStrValue(String fieldName, String strValue, String subjectIdentity) {
        // Each call builds a fresh entity with only field name, subject and string value set, and
        // nothing checks for an existing row with the same field name and subject, so repeated
        // calls can leave several rows for one pair.
        ExtendedInfoEntity extendedInfoEntity = new ExtendedInfoEntity();
        extendedInfoEntity.setFieldName(fieldName);
        extendedInfoEntity.setSubjectIdentity(subjectIdentity);
        extendedInfoEntity.setStrValue(strValue);
        return save(extendedInfoEntity);
    }

    /**
     * The unchecked conversions rely on ExtendedInfoEntity implementing ExtendedInfo.
     */
    @Override
    public List<ExtendedInfo> listByFieldNameAndBooleanValueAndSubjectIdentity(String fieldName, Boolean value, String subjectIdentity) {
        return extendedInfoRepo.findByFieldNameAndBooleanValueAndSubjectIdentity(fieldName, value, subjectIdentity);
    }

    @Override
    @Transactional
    public void deleteByFieldNameAndSubjectIdentities(String fieldName, List<String> subjectIdentities) {
        // Removes every row with this field name whose subject identity is in the list. The
        // repository's deleted-row count is discarded, and the transaction is needed because
        // Spring Data derived delete queries must run inside one.
        extendedInfoRepo.deleteByFieldNameAndSubjectIdentityIn(fieldName, subjectIdentities);
    }

    @Override
    public List<ExtendedInfo> listByFieldNameAndBooleanValue(String fieldName, Boolean value) {
        return extendedInfoRepo.findByFieldNameAndBooleanValue(fieldName, value);
    }

    @Override
    public List<ExtendedInfo> listByFieldNameAndSubjectIdentity(String fieldName, String subjectIdentity) {
        return extendedInfoRepo.findByFieldNameAndSubjectIdentity(fieldName, subjectIdentity);
    }

    @Override
    public ExtendedInfo getByFieldNameAndSubjectIdentity(String fieldName, String subjectIdentity) {
        List<ExtendedInfoEntity> list = extendedInfoRepo.findByFieldNameAndSubjectIdentity(fieldName, subjectIdentity);
        // An empty result yields null; with several matches the first in query order wins, and
        // that order is not fixed here.
        if (list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    @Override
    public List<ExtendedInfo> listByFieldName(String fieldName) {
        return extendedInfoRepo.findByFieldName(fieldName);
    }


}
