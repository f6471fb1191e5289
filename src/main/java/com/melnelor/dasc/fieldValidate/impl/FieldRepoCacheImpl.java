/*
 * Wraps the validation-definition repository lookup in a Spring cache so repeated validations of
 * the same entity name reuse one stored list.
 */
package com.melnelor.dasc.fieldValidate.impl;

import com.melnelor.dasc.fieldValidate.api.FieldRepoCache;
import com.melnelor.dasc.fieldValidate.impl.jpa.FieldValidateDefinitionEntity;
import com.melnelor.dasc.fieldValidate.impl.jpa.FieldValidateDefinitionRepo;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;

@Service
public class FieldRepoCacheImpl implements FieldRepoCache {
    @Autowired
    FieldValidateDefinitionRepo fieldValidateDefinitionRepo;

    @Override
    @Cacheable(value = "fieldValidateCache", key = "#entityName")
    public List<FieldValidateDefinitionEntity> findByEntityName(String entityName) {
        return fieldValidateDefinitionRepo.findByEntityName(entityName);
    }

}
