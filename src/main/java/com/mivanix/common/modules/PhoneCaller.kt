/*
 * Places a direct call to one of two support numbers held as URI string resources. Without call
 * permission, each public call method asks PermissionRequestor for it and returns. The grant is
 * then handled by onRequestPermissionsResult, which calls the number for request code 3 or 4.
 * callNumber checks permission once more before it starts the call.
 */
package com.mivanix.common.modules

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

import com.mivanix.common.R
import com.mivanix.common.services.PermissionRequestor

object PhoneCaller {

    fun callSupport(activity: Activity) {
        if (!PermissionRequestor.hasCallPermission(activity)) {
            PermissionRequestor.requestCallPermissionForSupport(activity)
            return
        }
        val supportPhoneNumber = activity.getString(R.string.dat_support_phone_number_uri)
        val supportPhoneNumberUri: Uri = Uri.parse(supportPhoneNumber)
        callNumber(supportPhoneNumberUri, activity)
    }

    fun callSupportSubscription(activity: Activity) {
        if (!PermissionRequestor.hasCallPermission(activity)) {
            PermissionRequestor.requestCallPermissionForSubscriptionSupport(activity)
            return
        }

        val supportPhoneNumber = activity.getString(R.string.dat_subscription_support_phone_number_uri)
        val supportPhoneNumberUri: Uri = Uri.parse(supportPhoneNumber)
        callNumber(supportPhoneNumberUri, activity)
    }

    // Request code 3: support call, request code 4: subscription support call
    fun onRequestPermissionsResult(activity: Activity, requestCode: Int, grantResults: IntArray) {
        // Only the first result is checked, and an empty array, as from an interrupted request,
        // counts as denied.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            when (requestCode) {
                3 -> {
                    val uriString = activity.getString(R.string.dat_support_phone_number_uri)
                    val phoneNumber = Uri.parse(uriString)
                    callNumber(phoneNumber, activity)
                }
                4 -> {
                    val uriString = activity.getString(R.string.dat_subscription_support_phone_number_uri)
                    val phoneNumber = Uri.parse(uriString)
                    callNumber(phoneNumber, activity)
                }
                else -> {
                    // An unknown code only logs a warning, and no call is placed.
                    Log.warn(String.format("Call requestCode %s not mapped in onRequestPermissionsResult", requestCode))
                }
            }
        } else {
            Log.warn("Call permission not granted")
        }
    }

    private fun callNumber(phoneNumber: Uri, activity: Activity) {
        // Every path is guarded because ACTION_CALL dials at once and needs the call permission.
        if (!PermissionRequestor.hasCallPermission(activity)) {
            Log.warn("Call permission missing")
            return
        }
        val dialIntent = Intent(Intent.ACTION_CALL)
        dialIntent.data = phoneNumber
        activity.startActivity(dialIntent)
    }
}
