/*
 * Stand-in for the com.melnelor.bdf framework, which no registry serves: only the members that dasc calls.
 */
package com.melnelor.bdf.base.common.helper;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;

public class BeanHelper {

    public static <T> List<T> copyProperties(List<?> sources, Class<T> clazz) {
        return sources.stream().map(source -> {
            T target = BeanUtils.instantiateClass(clazz);
            BeanUtils.copyProperties(source, target);
            return target;
        }).collect(Collectors.toList());
    }
}
