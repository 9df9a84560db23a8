package com.elvolin.znmy;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.elvolin.znmy";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "pkalay_doorphone_db";
  public static final int VERSION_CODE = 20170615;
  public static final String VERSION_NAME = "2.3.2.13";
}
