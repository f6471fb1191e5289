/*
 * Persists one extended value: the field it belongs to, the subject it describes, and a string
 * value, a boolean value or both. Callers read it through the read-only ExtendedInfo view, while
 * the setters stay on the entity.
 */
package com.melnelor.dasc.extended.impl.jpa;

import com.melnelor.bdf.framework.core.entity.GUIDBaseEntity;

import javax.persistence.Entity;

@Entity
public class ExtendedInfoEntity extends GUIDBaseEntity implements ExtendedInfo {
    private String fieldName;
    private String subjectIdentity;
    private String strValue;
    /**
     * Boxed, so rows that store only a string leave it null, and boolean filters then pass those
     * rows over.
     */
    private Boolean booleanValue;

    @Override
    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    @Override
    public String getSubjectIdentity() {
        return subjectIdentity;
    }

    public void setSubjectIdentity(String subjectIdentity) {
        this.subjectIdentity = subjectIdentity;
    }

    @Override
    public String getStrValue() {
        return strValue;
    }

    public void setStrValue(String strValue) {
        this.strValue = strValue;
    }

    @Override
    public Boolean getBooleanValue() {
        return booleanValue;
    }

    public void setBooleanValue(Boolean booleanValue) {
        this.booleanValue = booleanValue;
    }
}
