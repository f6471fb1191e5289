/*
 * Declares a lookup of field validation definitions by entity name.
 */
package com.melnelor.dasc.fieldValidate.api;

import com.melnelor.dasc.fieldValidate.impl.jpa.FieldValidateDefinitionEntity;

import java.util.List;

public interface FieldRepoCache {
    List<FieldValidateDefinitionEntity> findByEntityName(String entityName);
}
