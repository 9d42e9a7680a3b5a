/*
 * Orders upgrade script paths by their from version and then their to version, read from the two
 * numbers after '_upgrade_'; a name that does not match is logged and throws
 * IllegalArgumentException.
 */
package com.mivanix.common.data.upgrade;

import com.mivanix.common.modules.Log;

import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class DbVersionComparator implements Comparator<String> {
    private final Pattern mPattern = Pattern.compile(".*_upgrade_([0-9]+)-([0-9]+).*");

    @Override
    public int compare(String lhs, String rhs) {
        int result;

        Matcher lm;
        Matcher rm;

        lm = mPattern.matcher(lhs);
        rm = mPattern.matcher(rhs);

        String errorMsg;
        if (!lm.matches()) {
            errorMsg = "Unexpected name for upgrade script file: " + lhs;
            Log.error(errorMsg);
            throw new IllegalArgumentException(errorMsg);
        }
        if (!rm.matches()) {
            errorMsg = "Unexpected name for upgrade script file: " + rhs;
            Log.error(errorMsg);
            throw new IllegalArgumentException(errorMsg);
        }

        int ls = Integer.parseInt(lm.group(1));
        int rs = Integer.parseInt(rm.group(1));
        int lt = Integer.parseInt(lm.group(2));
        int rt = Integer.parseInt(rm.group(2));

        // E.g. '_upgrade_3-4' sorts before '_upgrade_4-5' since 3 < 4, and before '_upgrade_3-5'
        // since the from versions tie and 4 < 5.
        if (ls == rs) {
            if (lt == rt) {
                result = 0;
            } else {
                result = lt < rt ? -1 : 1;
            }
        } else {
            result = ls < rs ? -1 : 1;
        }

        return result;
    }
}
