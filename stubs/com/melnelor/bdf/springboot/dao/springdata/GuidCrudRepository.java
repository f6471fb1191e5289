/*
 * Stand-in for the com.melnelor.bdf framework, which no registry serves: only the members that dasc calls.
 */
package com.melnelor.bdf.springboot.dao.springdata;

import java.util.Collection;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.repository.NoRepositoryBean;

@NoRepositoryBean
public interface GuidCrudRepository<T, ID> extends JpaRepository<T, ID> {

    T findByGuid(String guid);

    List<T> findByGuidIn(Collection<String> guids);

    default <S extends T> List<S> save(Iterable<S> entities) {
        return saveAll(entities);
    }
}
