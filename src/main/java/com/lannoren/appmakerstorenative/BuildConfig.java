package com.lannoren.appmakerstorenative;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.customerapp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "customerApp";
  public static final int VERSION_CODE = 52;
  public static final String VERSION_NAME = "1.1";
  public static final String API_DOMAIN = "https://builder-api.example";
  public static final String AUTHORITY = "com.example.customerapp.provider.data";
}
