/*
 * Spring Data CRUD repository for the executed-script log rows.
 */
package com.melnelor.dasc.sqlPatcher.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;

public interface SqlScriptExeLogRepo extends GuidCrudRepository<SqlScriptExeLogEntity, Integer> {
}
