package com.melnelor.dasc.dictionary.impl.jpa;

import com.melnelor.bdf.framework.core.entity.GUIDBaseEntity;

import javax.persistence.Entity;

/**
 * @Description: 数据字典类型
 */
@Entity
public class DictionaryTypeEntity extends GUIDBaseEntity {
}
