/*
 * Stand-in for the com.melnelor.bdf framework, which no registry serves: only the members that dasc calls.
 */
package com.melnelor.bdf.spring.data;

import java.util.List;

import org.springframework.data.domain.Pageable;

public class PageImpl<T> extends org.springframework.data.domain.PageImpl<T> {

    public PageImpl(List<T> content, Pageable pageable, long total) {
        super(content, pageable, total);
    }
}
