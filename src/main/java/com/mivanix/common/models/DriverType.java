/*
 * Maps a driver-type key string to the Android string resource holding its display name, returning
 * UNKNOWN (-1) for any key that matches none of the five constants.
 */
package com.mivanix.common.models;

import com.mivanix.common.R;

public class DriverType
{
    public static final String COMPANY_DRIVER = "CompanyDriver";
    public static final String OWNER_OPERATOR_INDEPENDENT = "OwnerOperatorIndependent";
    public static final String OWNER_OPERATOR_LEASED = "OwnerOperatorLeased";
    public static final String RECREATIONAL = "Recreational";
    public static final String OTHER = "Other";
    public static final int UNKNOWN = -1;

    private DriverType()
    {
    }

    /**
     * Matching is exact String equality, so a key differing only in case falls to UNKNOWN, and a
     * null key throws NullPointerException from the switch.
     */
    public static int getDisplayName(String ikey)
    {
        int result = UNKNOWN;
        switch(ikey)
        {
            case COMPANY_DRIVER:
                result = R.string.driver_type_company_driver;
                break;
            case OWNER_OPERATOR_LEASED:
                result = R.string.driver_type_owner_operator_leased;
                break;
            case OWNER_OPERATOR_INDEPENDENT:
                result = R.string.driver_type_owner_operator_independent;
                break;
            case RECREATIONAL:
                result = R.string.driver_type_recreational;
                break;
            case OTHER:
                result = R.string.driver_type_other;
                break;
        }

        return result;
    }
}
