package com.zenredex.amobile;

public final class BuildConfig {
   public static final String APPLICATION_ID = "com.zenredex.amobile";
   public static final String BUILD_TYPE = "release";
   public static final boolean DEBUG = false;
   public static final int VERSION_CODE = 484;
   public static final String VERSION_NAME = "9.3.5";
}
