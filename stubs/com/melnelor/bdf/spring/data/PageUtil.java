/*
 * Stand-in for the com.melnelor.bdf framework, which no registry serves: only the members that dasc calls.
 */
package com.melnelor.bdf.spring.data;

import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;

public class PageUtil {

    public static Sort getSort(String property) {
        return Sort.by(property);
    }

    public static PageRequest getPageRequest(int page, int size) {
        return PageRequest.of(page, size);
    }
}
