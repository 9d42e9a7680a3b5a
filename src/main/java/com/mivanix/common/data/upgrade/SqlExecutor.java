/*
 * Single-method sink for SQL text that DbUpgrader sends each script statement to.
 */
package com.mivanix.common.data.upgrade;

public interface SqlExecutor {
    void execSQL(String sql);
}
