/*
 * Stores one validation rule, for the field fieldName of the entity named entityName. The rule
 * gives whether the field may be null, bounds on its numeric value, bounds on its length, and a
 * regular expression. FieldValidateDefinitionRepo fetches all rules for one entity name at a time.
 */
package com.melnelor.dasc.fieldValidate.impl.jpa;

import com.melnelor.bdf.framework.core.entity.GUIDBaseEntity;

import javax.persistence.Entity;

/**
 * 字段检查配置：一个实体的一个属性的检查规则
 */
@Entity
public class FieldValidateDefinitionEntity extends GUIDBaseEntity {
    /**
     * This is the key that findByEntityName matches, so the rules of one entity share this exact
     * string.
     */
    private String entityName;
    private String fieldName;
    /**
     * Every rule attribute from here on is a boxed type, so a stored rule may leave any of them
     * null.
     */
    private Boolean nullable;
    /**
     * The value bounds are Long while the length bounds are Integer, so value limits can exceed
     * the int range.
     */
    private Long minValue;
    private Long maxValue;
    private Integer minLength;
    private Integer maxLength;
    /**
     * The pattern is kept as plain text.
     */
    private String regexPattern;

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public Boolean getNullable() {
        return nullable;
    }

    public void setNullable(Boolean nullable) {
        this.nullable = nullable;
    }

    public Long getMinValue() {
        return minValue;
    }

    public void setMinValue(Long minValue) {
        this.minValue = minValue;
    }

    public Long getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(Long maxValue) {
        this.maxValue = maxValue;
    }

    public Integer getMinLength() {
        return minLength;
    }

    public void setMinLength(Integer minLength) {
        this.minLength = minLength;
    }

    public Integer getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(Integer maxLength) {
        this.maxLength = maxLength;
    }

    public String getRegexPattern() {
        return regexPattern;
    }

    public void setRegexPattern(String regexPattern) {
        this.regexPattern = regexPattern;
    }
}
