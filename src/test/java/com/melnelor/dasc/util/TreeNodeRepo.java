/*
 * Repository for the test tree entity, with guid lookup and saving from the generic base.
 */
package com.melnelor.dasc.util;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;

public interface TreeNodeRepo extends GuidCrudRepository<TreeNodeEntity, Integer> {
}
