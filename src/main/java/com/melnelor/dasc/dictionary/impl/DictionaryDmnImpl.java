/*
 * Serves data-dictionary rows by delegating each lookup to DictionaryRepo. getRepository hands the
 * same repository to the GenericDmnImpl base for its generic operations. Type-name lookups take
 * the caller's sort or fall back to a sortNo order. Lookups by dictionary type are cached per type
 * value.
 */
package com.melnelor.dasc.dictionary.impl;

import com.melnelor.bdf.spring.data.PageUtil;
import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmnImpl;
import com.melnelor.dasc.dictionary.DictionaryDmn;
import com.melnelor.dasc.dictionary.impl.jpa.DictionaryEntity;
import com.melnelor.dasc.dictionary.impl.jpa.DictionaryRepo;
import com.melnelor.dasc.dictionary.impl.jpa.DictionaryTypeRepo;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Component;

/**
 * @Description: 数据字典服务实现
 */
@Component
public class DictionaryDmnImpl extends GenericDmnImpl<DictionaryEntity, Integer> implements DictionaryDmn {

    @Autowired
    DictionaryRepo dictionaryRepo;
    @Autowired
    DictionaryTypeRepo dictionaryTypeRepo;

    /**
     * Display name of the entity, supplied to the generic base.
     */
    public String getEntityName() {
        return "数据字典";
    }

    @Override
    public GuidCrudRepository<DictionaryEntity, Integer> getRepository(){
        return dictionaryRepo;
    }

    /**
     * Shared default order on the sortNo column, used when a caller gives no Sort.
     */
    final static Sort DEFAULT_SORT = PageUtil.getSort("sortNo");

    /**
     * 根据分类名称获取字典数据
     *
     * @param typeName
     * @return
     */
    @Override
    public List<DictionaryEntity> findByTypeName(String typeName, Sort customOrder) {
        return dictionaryRepo.findByTypeName(typeName, customOrder);
    }

    @Override
    public List<DictionaryEntity> findByTypeName(String typeName) {
        // Same query as the two-argument form, ordered by DEFAULT_SORT.
        return findByTypeName(typeName, DEFAULT_SORT);
    }

    /**
     * 根据 字典数据类型 获取 字典数据
     *
     * @param dictionaryType 字典数据类型
     * @return
     */
    @Override
    @Cacheable(value = "dictionaryCache", key = "#dictionaryType")
    public List<DictionaryEntity> findByType(String dictionaryType) {
        // Reached only on a cache miss for this dictionaryType. Nothing in this class evicts
        // "dictionaryCache", so later row changes do not show up for an already cached type.
        return dictionaryRepo.findByType(dictionaryType);
    }

    @Override
    public DictionaryEntity findByGuid(String guid) {
        return dictionaryRepo.findByGuid(guid);
    }

    @Override
    public DictionaryEntity findByMark(String mark) {
        return dictionaryRepo.findByMark(mark);
    }

}
