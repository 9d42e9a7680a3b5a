/*
 * Checked exception carrying a message, thrown when no chain of upgrade scripts reaches the
 * requested version.
 */
package com.mivanix.common.data.upgrade;

public class DbUpgradeException extends Exception {

    public DbUpgradeException(String detailMessage) {
        super(detailMessage);
    }

    @Override
    public String getMessage() {
        return super.getMessage();
    }

}
