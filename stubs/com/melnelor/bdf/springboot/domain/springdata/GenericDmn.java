/*
 * Stand-in for the com.melnelor.bdf framework, which no registry serves: only the members that dasc calls.
 */
package com.melnelor.bdf.springboot.domain.springdata;

import java.util.List;

public interface GenericDmn<T, ID> {

    T save(T entity);

    List<T> findAll();

    T findByGuid(String guid);

    List<T> findByGuids(List<String> guids);
}
