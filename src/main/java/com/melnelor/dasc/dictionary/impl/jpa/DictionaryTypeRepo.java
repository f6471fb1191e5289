/*
 * CRUD repository for dictionary type entities, keyed by Integer.
 */
package com.melnelor.dasc.dictionary.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;

public interface DictionaryTypeRepo extends GuidCrudRepository<DictionaryTypeEntity, Integer> {
}
