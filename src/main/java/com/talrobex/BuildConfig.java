package com.talrobex;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.talrobex";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 130;
  public static final String VERSION_NAME = "1.3.0";
  // Fields from build type: release
  public static final String BASE_URL = "http://app.airport.example/app/api/";
  public static final String HTML_URL = "http://app.airport.example/app";
  public static final boolean HTTP_RESPONSE_SUCCESS = true;
}
