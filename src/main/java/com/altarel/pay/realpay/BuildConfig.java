package com.altarel.pay.realpay;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.altarel.pay.realpay";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "18.2.7";
  public static final int VERSION_CODE = 41;
}
