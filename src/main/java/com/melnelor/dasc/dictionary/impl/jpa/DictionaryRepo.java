/*
 * Spring Data repository for dictionary entries. Spring derives each finder's query from the
 * method name, for example matching the type column for findByType.
 */
package com.melnelor.dasc.dictionary.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;

import java.util.List;

import org.springframework.data.domain.Sort;

public interface DictionaryRepo extends GuidCrudRepository<DictionaryEntity, Integer> {
    List<DictionaryEntity> findByType(String type);

    List<DictionaryEntity> findByTypeName(String typeName, Sort sort);

    DictionaryEntity findByMark(String mark);
}
