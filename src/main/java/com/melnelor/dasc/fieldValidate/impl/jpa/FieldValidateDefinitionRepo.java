/*
 * Repository that returns every validation rule stored for one entity name, besides the inherited
 * CRUD methods.
 */
package com.melnelor.dasc.fieldValidate.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;

import java.util.List;

public interface FieldValidateDefinitionRepo extends GuidCrudRepository<FieldValidateDefinitionEntity, Integer> {
    List<FieldValidateDefinitionEntity> findByEntityName(String entityName);
}
