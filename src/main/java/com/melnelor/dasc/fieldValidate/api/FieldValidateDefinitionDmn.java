package com.melnelor.dasc.fieldValidate.api;

import com.melnelor.bdf.springboot.domain.springdata.GenericDmn;
import com.melnelor.dasc.fieldValidate.impl.jpa.FieldValidateDefinitionEntity;

import java.util.List;

/**
 * Checks an entity's fields against the definitions stored for its entity name.
 */
public interface FieldValidateDefinitionDmn extends GenericDmn<FieldValidateDefinitionEntity, Integer> {
    <T> void validate(T entity, String entityName);

    <T> void validate(T entity, String entityName, List<String> includeFieldNames, List<String> excludeFieldNames);
}
