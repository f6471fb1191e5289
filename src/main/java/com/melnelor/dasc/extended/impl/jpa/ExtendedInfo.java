package com.melnelor.dasc.extended.impl.jpa;

/**
 * A value stored for a field of one subject.
 */
public interface ExtendedInfo {
    String getFieldName();

    String getSubjectIdentity();

    String getStrValue();

    /**
     * Either value may be null. A row that carries only a boolean has no string value.
     */
    Boolean getBooleanValue();
}
