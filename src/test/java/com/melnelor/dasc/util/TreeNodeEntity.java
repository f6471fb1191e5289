/*
 * A minimal JPA entity with a guid, a parent guid and a tree code, used as tree test data. node
 * builds one whose tree code is not yet set.
 */
package com.melnelor.dasc.util;

import com.melnelor.bdf.framework.core.entity.GUIDBaseEntity;

import javax.persistence.Entity;

/** A caller's tree entity. */
@Entity
public class TreeNodeEntity extends GUIDBaseEntity {
    String parentGuid;
    String treeCode;

    static TreeNodeEntity node(String guid, String parentGuid) {
        TreeNodeEntity node = new TreeNodeEntity();
        node.setGuid(guid);
        node.parentGuid = parentGuid;
        return node;
    }
}
