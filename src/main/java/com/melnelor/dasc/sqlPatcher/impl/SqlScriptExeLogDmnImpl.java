/*
 * Generic CRUD service for the log of executed patch scripts. It is built by giving GenericDmnImpl
 * the injected repository and a display name for the entity.
 */
package com.melnelor.dasc.sqlPatcher.impl;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmnImpl;
import com.melnelor.dasc.sqlPatcher.api.SqlScriptExeLogDmn;
import com.melnelor.dasc.sqlPatcher.impl.jpa.SqlScriptExeLogEntity;
import com.melnelor.dasc.sqlPatcher.impl.jpa.SqlScriptExeLogRepo;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SqlScriptExeLogDmnImpl extends GenericDmnImpl<SqlScriptExeLogEntity, Integer> implements SqlScriptExeLogDmn {

    /**
     * Field injection: getRepository returns null on an instance that Spring did not create.
     */
    @Autowired
    SqlScriptExeLogRepo sqlScriptExeLogRepo;

    @Override
    public String getEntityName() {
        // The display name that the generic base class receives.
        return "补丁脚本执行记录";
    }

    @Override
    public GuidCrudRepository<SqlScriptExeLogEntity, Integer> getRepository() {
        return sqlScriptExeLogRepo;
    }
}
