/*
 * Stand-in for the com.melnelor.bdf framework, which no registry serves: only the members that dasc calls.
 */
package com.melnelor.bdf.common.jdbc;

import java.util.HashMap;

/**
 * A record's values by name, with the record it hangs under.
 */
public class FieldMap extends HashMap<String, Object> {
    private FieldMap parent;

    public FieldMap getParent() {
        return parent;
    }

    public void setParent(FieldMap parent) {
        this.parent = parent;
    }
}
