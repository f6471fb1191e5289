/*
 * Stores one executed patch script per row, recorded by its file name.
 */
package com.melnelor.dasc.sqlPatcher.impl.jpa;

import com.melnelor.bdf.framework.core.entity.GUIDBaseEntity;

import javax.persistence.Entity;

/**
 * 已执行的补丁脚本
 */
@Entity
public class SqlScriptExeLogEntity extends GUIDBaseEntity {
    private String fileName;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
