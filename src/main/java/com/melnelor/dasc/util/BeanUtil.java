/*
 * Reflection and collection helpers for entities, built on the shared base BeanUtil. Map2Entity
 * builds an object from string values, converting each through setFieldValue by the field's
 * declared type. updateEntity and getObjectFieldValue read and write one named field. The two
 * toChangeString methods call getters named by dictionary entries fetched through DictionaryUtil
 * to describe a record or its changes. The rest validate values, convert Spring Data pages, fetch
 * entities by GUID in batches, and filter or de-duplicate collections in place, where
 * GUIDBaseEntity elements count as equal when their GUIDs match.
 */
package com.melnelor.dasc.util;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.bdf.base.common.helper.BeanHelper;
import com.melnelor.bdf.framework.core.entity.GUIDBaseEntity;
import com.melnelor.bdf.spring.data.PageImpl;
import com.melnelor.bdf.spring.data.PageUtil;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmn;
import com.melnelor.dasc.dictionary.impl.jpa.DictionaryEntity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public class BeanUtil extends com.melnelor.bdf.util.base.BeanUtil {
	public static final String MIDDLE_WORD = "修改为";

    static Logger logger = LoggerFactory.getLogger(BeanUtil.class);

	/**
	 * 将Map数据赋值给clazz类型的实体类
	 * @param map
	 * @param clazz
     * @return
     */
	public static <T> T Map2Entity(Map<String, String> map, Class<T> clazz){
		// Returns null when the map has no keys or the class has no fields; otherwise the class
		// needs an accessible no-argument constructor for newInstance, and any failure is wrapped
		// in BusinessException.
		Set<String> keySet = map.keySet();
		Set<Field> fields = BeanUtil.getAllFields(clazz);
		if(com.melnelor.bdf.util.base.CollectionUtil.isEmpty(keySet) || com.melnelor.bdf.util.base.CollectionUtil.isEmpty(fields)) {
			return null;
		}
		try {
			T instance = clazz.newInstance();
			for (Field field : fields) {
				String fieldName = field.getName();
				// Static and final fields are never assigned, even when the map has a key with
				// their name.
				if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
					continue;
				}
				if (keySet.contains(fieldName)) {
					setFieldValue(instance, field, map.get(fieldName));
				}
			}
			return instance;
		} catch (Exception e) {
			throw new BusinessException(e);
		}
	}

	//对象瘦身，按mapper映射集合中的每个元素
	public static <T,R> List<R> slimCollection(Collection<T> collection, Function<T, R> mapper) {
		// A null or empty collection gives a new empty list instead of null.
		return CollectionUtil.isEmpty(collection) ? new ArrayList<>() : collection.stream().map(mapper).collect(Collectors.toList());
	}
	
	private static <T> void setFieldValue(T instance, Field field, String value) throws IllegalAccessException, ParseException{
		// Without an explicit format, Date fields must be given as "yyyy-MM-dd HH:mm:ss".
		setFieldValue(instance, field, value, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
	}
	
	private static <T> void setFieldValue(T instance, Field field, String value , DateFormat format) throws IllegalAccessException, ParseException {
	     try {
            BeanUtil.makeAccessible(field);
            // The generic type's toString is "int" for a primitive and "class java.lang.Integer"
            // for a class, which is why each case lists both spellings.
            Type valueType = field.getGenericType();
            // Dispatches on the type's string form; types not listed are left unset.
            switch (valueType.toString()) {
                case "int":
                case "class java.lang.Integer":
                    field.set(instance, Integer.valueOf(value));
                    break;
                case "long":
                case "class java.lang.Long":
                    field.set(instance, Long.valueOf(value));
                    break;
                case "double":
                case "class java.lang.Double":
                    field.set(instance, Double.valueOf(value));
                    break;
                case "float":
                case "class java.lang.Float":
                    field.set(instance, Float.valueOf(value));
                    break;
                case "boolean":
                case "class java.lang.Boolean":
                    // Boolean.valueOf never fails: any text other than "true", ignoring case,
                    // gives false.
                    field.set(instance, Boolean.valueOf(value));
                    break;
                case "class java.lang.String":
                    field.set(instance, value);
                    break;
                case "class java.util.Date":
                    field.set(instance, format.parse(value));
                    break;
            }
        }catch (IllegalArgumentException e){
		    logger.error(String.format("尝试为【%s】对象的【%s】属性设置参数失败，出现了参数（IllegalArgumentException）异常！",field.getDeclaringClass().getName(), field.getName()), e);
	        throw new BusinessException(e,"尝试为【{0}】对象的【{1}】属性设置参数失败，出现了参数（IllegalArgumentException）异常！",field.getDeclaringClass().getName(), field.getName());
        }
    }
	
	/**
	 * 
	 * 根据属性字符串将源实体对应属性的值设置到目标实体对应属性中<br>
	 * 用于部分字段更新到数据库，且没有关联对象<br>
	 * 
	 * @param <T> 对象
	 * @param oldEntity oldEntity
	 * @param newEntity newEntity
	 * @param fieldStr 待相互设置的字段
	 *  
	 * @return 设置好属性值的目标实体
	 * 
	 * @throws IllegalArgumentException
	 * 
	 * @throws IllegalAccessException
	 */
	public static <T> T updateEntity(T oldEntity, T newEntity , String fieldStr) throws IllegalArgumentException, IllegalAccessException {
		// The field is looked up on newEntity's class, and its value is written to the same-named
		// field of oldEntity through the overload taking a field name.
		Field field = getField(newEntity.getClass(), fieldStr);
		if (null == field) {
			throw new BusinessException(String.format("没有在找到源[Class=%s]的属性%s", newEntity == null? null : newEntity.getClass().toString() , fieldStr));
		}
        BeanUtil.makeAccessible(field);
        Object value = field.get(newEntity); 
        setFieldValue(oldEntity, fieldStr, value);
		return oldEntity;
	}
	
	public static <T> Object getObjectFieldValue(T objEntity, String fieldStr) throws IllegalArgumentException, IllegalAccessException {  
        Field field = getField(objEntity.getClass(),fieldStr);
        
        if (null == field) {
        	throw new BusinessException(String.format("没有在找到源[Class=%s]的属性%s", objEntity == null? null : objEntity.getClass().toString() , fieldStr));
        }
        BeanUtil.makeAccessible(field);
		return field.get(objEntity);
	}
	
	/**
	 * Both bounds are inclusive and a null value always fails; with min 2 and max 4, "ab" passes
	 * and "abcde" fails.
	 */
	public static void checkFieldLength(String fieldName, String fieldValue, int minLength, int maxLength) {
		if(fieldValue == null) {
			throw new BusinessException("字段{0}的长度不符合规范。", fieldName);
		}
		if(fieldValue.length() < minLength || fieldValue.length() > maxLength) {
			throw new BusinessException("字段{0}的长度不符合规范。", fieldName);
		}
	}
	
	/**
	 * Checks the number itself, not its digit count: with min 1 and max 3, the value 5 fails
	 * because 5 > 3.
	 */
	public static void checkFieldLength(String fieldName, Integer fieldValue, int minLength, int maxLength) {
		if(fieldValue == null) {
			throw new BusinessException("字段{0}的长度不符合规范。", fieldName);
		}
		if(fieldValue < minLength || fieldValue > maxLength) {
			throw new BusinessException("字段{0}的长度不符合规范。", fieldName);
		}
	}
	
	/**
	 * String.matches requires the whole value to match the regex, and a null value throws
	 * NullPointerException.
	 */
	public static void checkFieldValue(String fieldName, String fieldValue, String regex) {
		if(!fieldValue.matches(regex)) {
			throw new BusinessException("字段{0}不符合规范。", fieldName);
		}
	}
	
	/**
	 * Keeps the source page number, size and total count while copying the content into instances
	 * of clazz.
	 */
	public static <T, S> Page<T> convertPage(Page<S> source, Class<T> clazz){
		Pageable pageable = PageUtil.getPageRequest(source.getNumber(), source.getSize());
		return new PageImpl<>(BeanHelper.copyProperties(source.getContent(), clazz), pageable, source.getTotalElements());
	}
	
	
	/**
	 * 如果guids数量很大，findByGuids的查询语句会过大，因此需要做分批查询
	 * @param dmn
	 * @param guids
	 * @return
	 */
	@Deprecated
	public static List findByGuidInBigSize(GenericDmn dmn, List<String> guids){
		// Below 1000 GUIDs a single query is made; otherwise batches of 500 are fetched.
		if(guids.size() < 1000) {
			return dmn.findByGuids(guids);
		}else {
			
			// A LinkedHashSet merges the batches in fetch order and drops entities returned more
			// than once.
			Set entitySet = new LinkedHashSet<>();
			int index=0;
			int size=500;
			int count=0;
			
			// getSubList receives a batch index and the batch size; count grows by 500 per pass,
			// so 1200 GUIDs give passes at count 500, 1000 and 1500, and the loop stops after the
			// third.
			do {
				List<String> list = getSubList(guids, index, size);
				entitySet.addAll(dmn.findByGuids(list));
				index++;
				count+=size;
			}while(count <= guids.size());
			
			return new ArrayList<>(entitySet);
			
		}
	}

	/**
	 * guid去重
	 * @param lists
	 */
	public static void removeDuplicate(List lists) {
		// removeAll with a one-element list holding null strips every null entry.
		if(!CollectionUtils.isEmpty(lists)){
			List nullList = new ArrayList<>();
			nullList.add(null);
			lists.removeAll(nullList);
		}
		if(CollectionUtils.isEmpty(lists)){
			return;
		}
		// The first element decides the comparison mode, so every element must be a GUIDBaseEntity
		// when the first is, or the casts below fail.
		Object firstElement = lists.iterator().next();
		if(firstElement instanceof GUIDBaseEntity) {
			for(int i = 0;i < lists.size() - 1;i ++) {
				// j runs downward from the end, so removing index j leaves the positions still to
				// be visited unchanged; the earliest occurrence of each GUID is kept.
				for(int j = lists.size() - 1;j > i;j --) {
					GUIDBaseEntity entityJ = (GUIDBaseEntity) lists.get(j);
					GUIDBaseEntity entityI = (GUIDBaseEntity) lists.get(i);
					if(StringUtils.equals(entityJ.getGuid(), entityI.getGuid())) {
						lists.remove(j);
					}
				}
			}
		}else {
			com.melnelor.bdf.util.base.BeanUtil.removeDuplicate(lists);
		}
	}
	
	public static void removeDuplicateCollection(Collection collection) {
		if(!CollectionUtils.isEmpty(collection)){
			List nullList = new ArrayList<>();
			nullList.add(null);
			collection.removeAll(nullList);
		}
		if(CollectionUtils.isEmpty(collection)){
			return;
		}
		// A list copy gives index access, which a plain Collection lacks; each duplicate found is
		// removed from both the copy and the original.
		List lists = new ArrayList<>();
		lists.addAll(collection);
		Object firstElement = lists.iterator().next();
		if(firstElement instanceof GUIDBaseEntity) {
			for(int i = 0;i < lists.size() - 1;i ++) {
				for(int j = lists.size() - 1;j > i;j --) {
					GUIDBaseEntity entityJ = (GUIDBaseEntity) lists.get(j);
					GUIDBaseEntity entityI = (GUIDBaseEntity) lists.get(i);
					if(StringUtils.equals(entityJ.getGuid(), entityI.getGuid())) {
						// 按元素删除，并同步删除副本中的元素
						collection.remove(lists.remove(j));
					}
				}
			}
		}else {
			for(int i = 0;i < lists.size() - 1;i ++) {
				for(int j = lists.size() - 1;j > i;j --) {
					Object oj = lists.get(j);
					Object oi = lists.get(i);
					if(oj.equals(oi)) {
						collection.remove(lists.remove(j));
					}
				}
			}
		}
	}
	
	/**
	 * 根据条件过滤集合
	 * @param collection
	 * @param predicate
	 * @param <T>
	 * @return
	 */
	public static <T> Optional<T> filter(Collection<T> collection, Predicate<? super T> predicate) {
		// Returns empty when the collection is empty or nothing matches; when several elements
		// match, findAny does not promise which one.
		return com.melnelor.bdf.util.base.CollectionUtil.isEmpty(collection) ? Optional.empty() : collection.stream().filter(predicate).findAny();
	}

	/**
	 * 根据条件过滤集合
	 * @param collection
	 * @param predicate
	 * @param <T>
	 * @return
	 */
	public static <T> List<T> filterList(Collection<T> collection, Predicate<? super T> predicate) {
		return CollectionUtils.isEmpty(collection) ? new ArrayList<>() : collection.stream().filter(predicate).collect(Collectors.toList());
	}

	/**
	 * 数据更改前后Entity字典type转成字符串对比
	 *
	 * @param before
	 * @param after
	 * @param type
	 * @return
	 */
	public static String toChangeString(Object before, Object after,String type) {
		// Each dictionary entry's mark names a getter: "userName" becomes getUserName, called on
		// both objects.
		List<DictionaryEntity> dictionaryEntities = DictionaryUtil.getDictionaryByType(type);
		StringBuilder sb = new StringBuilder();
		try {
			for (DictionaryEntity de :dictionaryEntities) {
				String mark = de.getMark();
				mark=mark.toUpperCase().substring(0,1).concat(mark.substring(1));
				Class<?> aClass = before.getClass();
				Class<?> bClass = after.getClass();
				Method methodBefore = aClass.getMethod("get" + mark);
				Method methodAfter = bClass.getMethod("get" + mark);
				Object result1 = methodBefore.invoke(before);
				Object result2 = methodAfter.invoke(after);
				// Null is compared as "", so a null value and an empty string count as unchanged.
				if (result1 ==null ) { result1="";}
				if (result2 ==null ) { result2="";}
				if (!result1.equals(result2)) {
					sb.append(de.getName()).append("[").append(result1).append("]")
							.append(MIDDLE_WORD)
							.append("[").append(result2).append("],");
				}
			}
		} catch (Exception e) {
			throw new BusinessException(e);
		}
		// Pieces look like name[old]修改为[new], joined by commas; the trailing comma is cut off, and
		// null is returned when nothing changed.
		String result = sb.toString();
		if (StringUtils.isNotEmpty(result)) {
			return result.substring(0,result.lastIndexOf(","));
		}
		return null;
	}

	/**
	 * Entity按字典type转成字符串
	 *
	 * @param object
	 * @param type
	 * @return
	 */
	public static String toChangeString(Object object, String type) {
		// Lists every dictionary field of the object, unlike the two-object overload; a null
		// getter result is written as "null".
		List<DictionaryEntity> dictionaryEntities = DictionaryUtil.getDictionaryByType(type);
		StringBuffer buffer = new StringBuffer();
		try {
			if (CollectionUtil.isNotEmpty(dictionaryEntities)){
				for (DictionaryEntity de :dictionaryEntities) {
					String mark = de.getMark();
					mark=mark.toUpperCase().substring(0,1).concat(mark.substring(1));
                    Class<?> aClass = object.getClass();
                    Method declaredMethod = aClass.getMethod("get" + mark);
					Object invoke = declaredMethod.invoke(object);
					buffer.append(de.getName()).append("[").append(invoke).append("],");
				}
			}
		} catch (Exception e) {
			throw new BusinessException(e);
		}
		// Returns null when the type has no dictionary entries, otherwise the text without its
		// trailing comma.
		String result = buffer.toString();
		if (StringUtils.isNotEmpty(result)) {
			return result.substring(0,result.lastIndexOf(","));
		}
		return null;
	}



}
