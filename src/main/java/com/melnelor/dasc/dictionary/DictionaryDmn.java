/*
 * Declares the dictionary service on top of the generic Integer-keyed CRUD service. It looks
 * entries up by type code, by type name with or without a caller-given Sort, and a single entry by
 * mark.
 */
package com.melnelor.dasc.dictionary;

import com.melnelor.bdf.springboot.domain.springdata.GenericDmn;
import com.melnelor.dasc.dictionary.impl.jpa.DictionaryEntity;

import java.util.List;

import org.springframework.data.domain.Sort;

/**
 * @Description: 数据字典服务
 */
public interface DictionaryDmn extends GenericDmn<DictionaryEntity, Integer> {
    List<DictionaryEntity> findByTypeName(String typeName, Sort customOrder);
    List<DictionaryEntity> findByTypeName(String typeName);
    List<DictionaryEntity> findByType(String dictionaryType);
    DictionaryEntity findByMark(String mark);
}
