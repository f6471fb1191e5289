/*
 * Stand-in for the com.melnelor.bdf framework, which no registry serves: only the members that dasc calls.
 */
package com.melnelor.bdf.util.base;

import java.util.List;
import java.util.Objects;

public class ArrayUtil {

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /** Removes every element equal to the given one and returns the same list. */
    public static <T> List<T> remove(List<T> list, T element) {
        list.removeIf(e -> Objects.equals(e, element));
        return list;
    }
}
