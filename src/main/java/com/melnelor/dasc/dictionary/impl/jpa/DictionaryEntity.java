/*
 * A persisted dictionary entry. The type code and type name group entries, name is the label shown
 * to users, mark is a key that lookups and labelling match on, sortNo orders entries within a
 * type, and isDefault flags the type's default entry.
 */
package com.melnelor.dasc.dictionary.impl.jpa;

import com.melnelor.bdf.framework.core.entity.GUIDBaseEntity;

import javax.persistence.Entity;

/**
 * @Description: 数据字典
 */
@Entity
public class DictionaryEntity extends GUIDBaseEntity {
    /** 字典类型编码 */
    private String type;
    /** 字典类型名称 */
    private String typeName;
    private String name;
    private String mark;
    /**
     * The tests order a type's entries by this number, ascending unless a Sort says otherwise.
     */
    private Integer sortNo;
    /**
     * Boxed, so a stored row may hold null as well as true or false.
     */
    private Boolean isDefault;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public Integer getSortNo() {
        return sortNo;
    }

    public void setSortNo(Integer sortNo) {
        this.sortNo = sortNo;
    }

    public Boolean getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(Boolean isDefault) {
        this.isDefault = isDefault;
    }
}
