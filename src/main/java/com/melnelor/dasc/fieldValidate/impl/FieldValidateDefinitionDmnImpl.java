/*
 * Checks an object's fields against rules stored per entity name: nullability, numeric bounds for
 * Integer and Long values, string length bounds and a regex. validate loads the cached rules,
 * drops excluded field names, keeps included ones, then pairs each rule with the object's declared
 * fields by name and checks each pair. The first failing check throws BusinessException, and a
 * rule whose field name matches no declared field is skipped. The class also serves as the generic
 * domain class for the rule entities.
 */
package com.melnelor.dasc.fieldValidate.impl;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmnImpl;
import com.melnelor.bdf.util.base.BeanUtil;
import com.melnelor.dasc.fieldValidate.api.FieldRepoCache;
import com.melnelor.dasc.fieldValidate.api.FieldValidateDefinitionDmn;
import com.melnelor.dasc.fieldValidate.impl.jpa.FieldValidateDefinitionEntity;
import com.melnelor.dasc.fieldValidate.impl.jpa.FieldValidateDefinitionRepo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FieldValidateDefinitionDmnImpl extends GenericDmnImpl<FieldValidateDefinitionEntity, Integer> implements FieldValidateDefinitionDmn {

    @Autowired
    FieldValidateDefinitionRepo fieldValidateDefinitionRepo;
    @Autowired
    FieldRepoCache fieldRepoCache;

    @Override
    public String getEntityName() {
        return "字段检查配置";
    }

    @Override
    public GuidCrudRepository<FieldValidateDefinitionEntity, Integer> getRepository() {
        return fieldValidateDefinitionRepo;
    }

    @Override
    public <T> void validate(T entity,  String entityName) {
        // Null include and exclude lists mean every configured rule for the entity is applied.
        validate(entity,entityName,null,null);
    }

    @Override
    public <T> void validate(T entity,  String entityName, List<String> includeFieldNames,List<String> excludeFieldNames) {
        // The copy matters because getComplement removes from the list it is given. Without it,
        // excluding a field would delete that rule from the cached list for every later caller.
        List<FieldValidateDefinitionEntity> config = new ArrayList<>(fieldRepoCache.findByEntityName(entityName));
        config = getComplement(config,excludeFieldNames);
        // Exclusion runs before inclusion, so a name in both lists is not checked. An empty,
        // non-null include list leaves no rules at all.
        config = getIntersection(config,includeFieldNames);
        // Only fields declared on the object's own class are returned, so rules naming superclass
        // fields never match.
        Field[] fields = getEntityFields(entity);
        for (FieldValidateDefinitionEntity con:config) {
            for (Field field: fields){
                if (StringUtils.equals(field.getName(),con.getFieldName())){
                    validateField(entity, con ,field, entityName);
                }
            }
        }
    }

    private <T> void validateField(T entity, FieldValidateDefinitionEntity con , Field field, String entityName) {

            try {
                // Allows private fields to be read.
                field.setAccessible(true);
                Object value = field.get(entity);
                // A null value ends all checks for a nullable field; for a non-nullable field it
                // throws before any range, length or regex check.
                if (con.getNullable()) {
                    if (value == null) {
                        return;
                    }
                } else {
                    if (value == null) {
                        throw new BusinessException("实体{0}属性检查不通过,{1}的值不能为空。", entityName, field.getName());
                    }
                }
                // Only Integer and Long values get range checks, so Short, Double or BigDecimal
                // values pass unchecked. Both sides are compared as long: with max 10, an Integer
                // 11 fails.
                if(isNumber(value)){
                if (con.getMinValue() != null) {
                    if (((Number) value).longValue() < con.getMinValue().longValue()) {
                        throw new BusinessException("实体{0}属性检查不通过,{1}的值小于最小范围{2}。", entityName, field.getName(), con.getMinValue());
                    }
                }
                if (con.getMaxValue() != null) {
                    if (((Number) value).longValue() > con.getMaxValue().longValue()) {
                        throw new BusinessException("实体{0}属性检查不通过,{1}的值大于最大范围{2}。", entityName, field.getName(), con.getMaxValue());
                    }
                }
                }

                if (value instanceof String) {
                    if (con.getMinLength() != null) {
                        // Length is counted in Java chars. With min length 2, "a" fails.
                        if (((String) value).length() < con.getMinLength()) {
                            throw new BusinessException("实体{0}属性检查不通过,{1}的长度小于最小范围{2}。", entityName, field.getName(), con.getMinLength());
                        }
                    }
                    if (con.getMaxLength() != null) {
                        if (((String) value).length() > con.getMaxLength()) {
                            throw new BusinessException("实体{0}属性检查不通过,{1}的长度大于最大范围{2}。", entityName, field.getName(), con.getMaxLength());
                        }
                    }
                    // Blank strings skip the regex, so an empty string passes even when a pattern
                    // is set.
                    if (StringUtils.isNotBlank(con.getRegexPattern()) && StringUtils.isNotBlank((String) value) ) {
                        Pattern pattern = Pattern.compile(con.getRegexPattern());
                        Matcher matcher = pattern.matcher((String) value);
                        // find() accepts a match anywhere in the value: pattern \d passes "a1b".
                        // Anchors are needed to force a whole-string match.
                        if (!matcher.find()) {
                            throw new BusinessException("实体{0}属性检查不通过,{1}的数据格式不符合表达式{2}。", entityName, field.getName(),con.getRegexPattern());
                        }
                    }

                }
            } catch (IllegalAccessException e) {
                // The exception is printed and swallowed, so that field's checks are skipped and
                // validation continues with the next pair.
                e.printStackTrace();
            }
    }

    <T >boolean isNumber (T value){
           // True only for Long or Integer instances.
           boolean isNumber = false;
        if (value instanceof Long) {
            isNumber = true;
        }
        if (value instanceof Integer) {
            isNumber = true;
        }
        return isNumber;
    }


    private <T> Field[] getEntityFields(T entity) {
        // The check is true for any non-null entity; a null entity yields null.
        if (entity instanceof Object ) {
           return entity.getClass().getDeclaredFields();
        }
        return null;
    }

    <T> void checkEntityValidate(T entity, FieldValidateDefinitionEntity con) {
        Object objValue = BeanUtil.getFieldValue(entity, con.getFieldName());
        if (con.getNullable() && objValue == null) {
            return;
        }
    }

    List<FieldValidateDefinitionEntity> getComplement(List<FieldValidateDefinitionEntity> config, List<String> complementField){
        // Matches are collected first and removed afterwards, because removing from config while
        // iterating it would throw ConcurrentModificationException.
        List<FieldValidateDefinitionEntity> forDel = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(complementField)) {
            for (String field : complementField ) {
                for ( FieldValidateDefinitionEntity con : config) {
                    if (StringUtils.equals(field, con.getFieldName())) {
                        forDel.add(con);
                    }
                }
            }
        }
        // Mutates and returns the same list it was given.
        config.removeAll(forDel);
        return config;
    }

    // A null field list keeps the whole config; an empty one keeps nothing.
    List<FieldValidateDefinitionEntity> getIntersection(List<FieldValidateDefinitionEntity> config, List<String> intersectionField){
        List<FieldValidateDefinitionEntity> intersectionSet = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(intersectionField)) {
            // Output follows the include list's order, and a name listed twice adds its rules
            // twice, so they are checked twice. For example, ["b","a"] gives b's rules, then a's.
            for (String field : intersectionField ) {
                for ( FieldValidateDefinitionEntity con : config) {
                    if (StringUtils.equals(field, con.getFieldName())) {
                        intersectionSet.add(con);
                    }
                }
            }
        }else if (intersectionField == null) {
            // Returns the same list instance rather than a copy.
            intersectionSet = config;
        }
        return intersectionSet;
    }

}
