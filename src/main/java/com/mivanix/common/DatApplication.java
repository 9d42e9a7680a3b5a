/*
 * Base Application that runs a startup sequence once per process. It gets settings from the
 * subclass, may create the location manager singleton, and compares the installed version name
 * with the one stored in settings. Depending on that comparison it calls either the first-run-ever
 * hook or the first-run-after-update hook, which subclasses may override. For package names ending
 * in beta, an update first clears settings and deletes application data, then is treated as a
 * first run. Crashlytics and logging are configured from settings, and the installed version name
 * is written back at the end, so the next launch compares against it.
 */
package com.mivanix.common;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import com.crashlytics.android.Crashlytics;
import com.mivanix.common.auth.Auth0SessionManager;
import com.mivanix.common.data.repos.AuthSettingsRepository;
import com.mivanix.common.interfaces.DatSettings;
import com.mivanix.common.internal.di.components.ApplicationComponent;
import com.mivanix.common.modules.DatLocationManager;
import com.mivanix.common.modules.Log;

import io.fabric.sdk.android.Fabric;

import java.io.File;

/**
 * App startup hook, includes a getApplicationComponent.
 */

public abstract class DatApplication extends Application {

    /**
     * Assigned only after the first initialize in onCreate has returned; until then
     * getStringResource returns an empty string instead of resolving the resource.
     */
    protected static Context mContext;

    /**
     * Guards the one-time call to initialize(boolean).
     * Resets for every new process.
     */
    private static final Object sInitializeLock = new Object();

    /**
     * Whether initialize(boolean) has already run in this process.
     */
    private static boolean sIsInitialized = false;

    /**
     * Application overridable fields.
     */
    private Class mLoginActivity;
    private Class mDefaultActivity;
    private DatSettings mSettings;
    /**
     * Installed package's versionName, loaded in initVersionNames and saved to settings as the
     * last step of initialize.
     */
    private String mPackageVersionName;
    /**
     * Version name found in settings before this launch overwrites it; null means none was ever
     * recorded, which isFirstRunEver treats as a fresh install.
     */
    private String mLastRecordedVersionName;

    public Class getLoginActivity(){
        return mLoginActivity;
    }

    /**
     * @param LoginActivity class of the activity to be used as the login experience
     */
    protected void setLoginActivity(Class LoginActivity) {
        this.mLoginActivity = LoginActivity;
    }

    public Class getDefaultActivity(){
        return mDefaultActivity;
    }

    /**
     * @param defaultActivity class of the activity to be used as default / home activity
     */
    protected void setDefaultActivity(Class defaultActivity) {
        this.mDefaultActivity = defaultActivity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The static lock and flag limit initialize to one run per process; this path always
        // passes true, so the location manager singleton is created here.
        synchronized (sInitializeLock) {
            if (!sIsInitialized) {
                initialize(true);
                sIsInitialized = true;
                // Set after initialize, so string lookups made during initialization or the
                // first-run hooks get an empty string.
                mContext = this;
            }
        }
    }

    /**
     * @param allowInitializeLocationManager allows the caller to skip
     *                                       LocationManager initialization
     *                                       for cases where it is not desired
     *                                       (e.g. service apps)
     */
    protected void initialize(boolean allowInitializeLocationManager) {
        Log.info("Initializing application");
        // Settings come first because every later step, including the version comparison, reads or
        // writes them.
        mSettings = initSettings();

        if (allowInitializeLocationManager) {
            //Create a Location Manager singleton up front.
            DatLocationManager.initializeSingleton(this, mSettings);
        }
        // Must run before resetApplicationForBetaUpdate and the first-run checks, which compare
        // the two version names it loads.
        initVersionNames();
        // Runs before the Crashlytics and Log setup read settings, so those reads happen after any
        // clearAllSettings done for a beta update.
        boolean startingAsBetaUpdate = resetApplicationForBetaUpdate();

        if (mSettings.isCrashlyticsEnabled()) {
            initializeCrashlytics();
        }

        Log.initializeSettings(mSettings);

        // A beta update goes to the first-run-ever hook because its data was just wiped; otherwise
        // a change such as stored 1.2 to installed 1.3 triggers the update hook.
        if (isFirstRunEver() || startingAsBetaUpdate) {
            Log.info("Initializing for first run ever");
            initializeForFirstRunEver();
        } else if (isFirstRunAfterUpdate()) {
            Log.info("Initializing for first run after update");
            initializeForFirstRunAfterUpdate();
        }

        // Remote WebView debugging is enabled only for package names ending in debug or beta.
        if (getPackageName().endsWith("debug") || getPackageName().endsWith("beta")) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // Written last so the first-run checks above still saw the old value; the next launch with
        // the same version takes neither branch.
        mSettings.setCurrentVersionName(mPackageVersionName);
        Log.info(String.format("Default server: %s", mSettings.getServer()));
    }

    private void initVersionNames() {

        try {
            // Flag 0 asks for no extra package details; if the app's own package is not found, the
            // checked exception is rethrown unchecked and startup stops.
            mPackageVersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException exception) {
            throw new RuntimeException(exception);
        }

        mLastRecordedVersionName = mSettings.getCurrentVersionName();

        Log.debug("Last recorded version name: " + mLastRecordedVersionName +
                ", current version name: " + mPackageVersionName);

    }

    private boolean isFirstRunEver() {
        return mLastRecordedVersionName == null;
    }

    /**
     * Whether this is the first run after the version name changed.
     *
     * @return true if a previous version was recorded and differs from the current one
     */
    private boolean isFirstRunAfterUpdate() {
        // Stored 1.2 with installed 1.2 gives false; a null stored value also gives false, so a
        // fresh install is never counted as an update.
        return (mLastRecordedVersionName != null &&
                !mPackageVersionName.equals(mLastRecordedVersionName)
        );
    }

    private boolean resetApplicationForBetaUpdate(){

        boolean isFirstRunAfterUpdate = isFirstRunAfterUpdate();
        String appPackageName = getPackageName();

        // Only package names ending in beta wipe data on update; a fresh install never reaches
        // here because nothing was recorded.
        if(isFirstRunAfterUpdate && appPackageName.endsWith("beta")){
            Log.info("This is an upgrade to a beta release, all application data will be deleted " +
                    "prior to starting for the first time");

            mSettings.clearAllSettings();
            deleteAllApplicationData();

            return true;
        }

        return false;
    }

    protected void initializeCrashlytics(){
        // Crashlytics is started before the user fields below are attached.
        Fabric.with(this, new Crashlytics());

        try {
            if (Auth0SessionManager.getSingleton().isSessionValid()) {
                Crashlytics.setUserEmail(AuthSettingsRepository.getSingleton().getUserEmail());
                Crashlytics.setUserIdentifier(AuthSettingsRepository.getSingleton().getUserId());
            }
        }catch (NullPointerException |IllegalStateException e){
            Log.warn("Unable to set Crashlytics user email & id because Auth0SessionManager is not initialized");
        }

    }

    /**
     * No-op hooks for subclasses; each runs at most once per process, after settings, logging and
     * the optional Crashlytics setup.
     */
    protected void initializeForFirstRunEver() { }

    protected void initializeForFirstRunAfterUpdate() { }

    /**
     * Called first in initialize; a null result would fail at the first settings call.
     */
    protected abstract DatSettings initSettings();

    public abstract ApplicationComponent getApplicationComponent();

    /**
     * Deletes all application data except the lib directory.
     */
    private void deleteAllApplicationData() {

        try {
            PackageManager packageManager = getPackageManager();
            String packageName = getPackageName();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            File applicationDataDirectory = new File(applicationInfo.dataDir);

            // A missing data directory is treated as fatal rather than skipping the wipe.
            if(!applicationDataDirectory.exists()) {
                throw new RuntimeException(
                        "Application data directory does not exist: " + applicationDataDirectory);
            }

            Log.info("Deleting all files and directories in " + applicationDataDirectory);
            String[] fileOrDirectoryNames = applicationDataDirectory.list();

            // Only top-level names are filtered: a top-level lib entry is kept, while everything
            // else is removed recursively, including any lib folder nested deeper.
            for(String fileOrDirectoryName : fileOrDirectoryNames){

                if(!fileOrDirectoryName.equals("lib")) {
                    Log.info("Deleting: " + fileOrDirectoryName);
                    deleteFileOrDirectory(new File(applicationDataDirectory, fileOrDirectoryName));
                }else {
                    Log.info("Skipping deletion of lib directory");
                }
            }


        } catch (PackageManager.NameNotFoundException exception) {
            throw new RuntimeException(exception);
        }
    }

    /**
     * Depth-first, so children are gone before their parent is deleted, since File.delete fails on
     * a non-empty directory; any failed delete throws and ends the wipe.
     */
    private void deleteFileOrDirectory(File fileOrDirectory){
        if(fileOrDirectory.isDirectory()) {
            for(File file : fileOrDirectory.listFiles()) {
                deleteFileOrDirectory(file);
            }
        }

        if(!fileOrDirectory.delete()){
            throw new RuntimeException("Unable to delete: " +
                    fileOrDirectory.getAbsolutePath());
        }
    }

    /**
     * Lets code without its own Context resolve string resources through the application instance.
     */
    public static String getStringResource(int resourceId){

        if(null != mContext) {
            return mContext.getString(resourceId);
        }

        return "";
    }
}
