package com.melnelor.dasc.sqlPatcher.api;

import com.melnelor.bdf.springboot.domain.springdata.GenericDmn;
import com.melnelor.dasc.sqlPatcher.impl.jpa.SqlScriptExeLogEntity;

/**
 * The log of the patch scripts that have been executed.
 */
public interface SqlScriptExeLogDmn extends GenericDmn<SqlScriptExeLogEntity, Integer> {
}
