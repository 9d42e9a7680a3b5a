/*
 * Captures a user's numeric rating and comment together with device build fields and the installed
 * app's version, and turns them into one flat JSON object. The constructor takes every value once,
 * so toJSON reports the device and version as they were when the rating was created, along with a
 * fixed "os" of android.
 */
package com.mivanix.trucker.models;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.mivanix.common.modules.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class AppRating {

    private int mRating;
    private String mComment;
    private String mProduct;
    private String mManufacturer;
    private String mModel;
    private String mAppVersion;

    public AppRating(Context context, int rating, String comment) {
        mRating = rating;
        mComment = comment;
        mProduct = Build.PRODUCT;
        mManufacturer = Build.MANUFACTURER;
        mModel = Build.MODEL;
        mAppVersion = getApplicationVersion(context);
    }

    /**
     * Looks up this app's own package; if the lookup fails it logs the error and returns null, and
     * toJSON then passes that null to put, which leaves no "version" key in the output.
     */
    private String getApplicationVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The name and code are joined with a space, for example versionName 2.1 and
            // versionCode 40 give "2.1 40".
            return packageInfo.versionName + " " + packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.error("Unable to get package manager", e);
        }
        return null;
    }

    /**
     * JSONException is wrapped in an unchecked exception, so callers need no try block.
     */
    public JSONObject toJSON() {
        try {
            JSONObject json = new JSONObject();
            json.put("rating", mRating);
            json.put("comment", mComment);
            json.put("os", "android");
            json.put("product", mProduct);
            json.put("manufacturer", mManufacturer);
            json.put("model", mModel);
            json.put("version", mAppVersion);
            return json;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
