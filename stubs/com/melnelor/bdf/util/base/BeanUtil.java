/*
 * Stand-in for the com.melnelor.bdf framework, which no registry serves: only the members that dasc calls.
 */
package com.melnelor.bdf.util.base;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.springframework.util.ReflectionUtils;

public class BeanUtil {

    /** The fields of the class and of its superclasses. */
    public static Set<Field> getAllFields(Class<?> clazz) {
        Set<Field> fields = new LinkedHashSet<>();
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            fields.addAll(Arrays.asList(c.getDeclaredFields()));
        }
        return fields;
    }

    /** The named field of the class or of a superclass; null when there is none. */
    public static Field getField(Class<?> clazz, String name) {
        return ReflectionUtils.findField(clazz, name);
    }

    public static void makeAccessible(Field field) {
        ReflectionUtils.makeAccessible(field);
    }

    public static Object getFieldValue(Object object, String name) {
        Field field = getField(object.getClass(), name);
        makeAccessible(field);
        return ReflectionUtils.getField(field, object);
    }

    public static void setFieldValue(Object object, String name, Object value) {
        Field field = getField(object.getClass(), name);
        makeAccessible(field);
        ReflectionUtils.setField(field, object, value);
    }

    /** Page pageIndex (from 0) of pageSize elements. */
    public static <T> List<T> getSubList(List<T> list, int pageIndex, int pageSize) {
        int from = Math.min(pageIndex * pageSize, list.size());
        return list.subList(from, Math.min(from + pageSize, list.size()));
    }

    /** Removes later elements equal to an earlier one. */
    public static void removeDuplicate(List list) {
        Set unique = new LinkedHashSet<>(list);
        list.clear();
        list.addAll(unique);
    }
}
