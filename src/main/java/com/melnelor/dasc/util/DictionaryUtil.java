/*
 * Gives static access to dictionary entries through DictionaryDmn. Spring passes the repository to
 * the constructor, which stores it in a static field, so the static methods work only after this
 * bean has been created.
 */
package com.melnelor.dasc.util;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.dasc.dictionary.DictionaryDmn;
import com.melnelor.dasc.dictionary.impl.jpa.DictionaryEntity;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DictionaryUtil {
    private static DictionaryDmn dictionaryDmn;

    @Autowired
    public DictionaryUtil(DictionaryDmn dictionaryDmn) {
    	DictionaryUtil.dictionaryDmn = dictionaryDmn;
    }

    /**
     * 根据type获取字典数据
     * @param type
     * @return
     */
    public static List<DictionaryEntity> getDictionaryByType(String type){
        return dictionaryDmn.findByType(type);
    }
    
    /**
     * Returns the first entry flagged as default, or the first entry when none is flagged, and
     * throws BusinessException when the type has no entries.
     */
    public static DictionaryEntity getDefaultDictionaryByType(String type) {
    	List<DictionaryEntity> dics = getDictionaryByType(type);
    	if(CollectionUtil.isEmpty(dics)) {
    		throw new BusinessException("没有找到[{0}]字典", type);
    	}else {
    		for(DictionaryEntity defaultDic : dics) {
    			if(defaultDic.getIsDefault()) {
    				return defaultDic;
    			}
    		}
    		return dics.get(0);
    	}
    }

}
