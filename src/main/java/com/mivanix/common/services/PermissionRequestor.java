/*
 * Static helpers with no state: hasCallPermission checks CALL_PHONE, and both request methods go
 * through requestCallPermission, differing only in the request code.
 */
package com.mivanix.common.services;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Checks and requests the runtime permissions of the common features. The request codes are the
 * ones PhoneCaller.onRequestPermissionsResult maps to a call.
 */
public class PermissionRequestor {
    /**
     * The two codes must stay distinct and match those the result handler checks, or a grant would
     * place the wrong call.
     */
    private static final int REQUEST_CODE_CALL_SUPPORT = 3;
    private static final int REQUEST_CODE_CALL_SUBSCRIPTION_SUPPORT = 4;

    public static boolean hasCallPermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestCallPermissionForSupport(Activity activity) {
        requestCallPermission(activity, REQUEST_CODE_CALL_SUPPORT);
    }

    public static void requestCallPermissionForSubscriptionSupport(Activity activity) {
        requestCallPermission(activity, REQUEST_CODE_CALL_SUBSCRIPTION_SUPPORT);
    }

    private static void requestCallPermission(Activity activity, int requestCode) {
        // Returns at once; the user's answer arrives later in the activity's
        // onRequestPermissionsResult with this code.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, requestCode);
    }
}
