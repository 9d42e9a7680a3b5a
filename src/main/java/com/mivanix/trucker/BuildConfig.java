package com.mivanix.trucker;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.drarevo.android.LoadBoard";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prod";
  public static final int VERSION_CODE = 85;
  public static final String VERSION_NAME = "4.7.2";
  public static final String NEW_RELIC_APP_TOKEN = "YOUR_NEW_RELIC_APP_TOKEN";
  public static final String HTTP_HEADER_SOURCE_APP = "trucker";
  public static final String OPTIMIZELY_SDK_KEY = "YOUR_OPTIMIZELY_SDK_KEY";
  public static final boolean ENABLE_NEW_RELIC = false;
  public static final boolean PROD_ENVIRONMENT = !BuildConfig.DEBUG;
}
