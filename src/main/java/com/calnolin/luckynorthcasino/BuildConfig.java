package com.calnolin.luckynorthcasino;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String APPLICATION_ID = "com.calnolin.luckynorthcasino";
  public static final String FLAVOR = "rcAndroid";
  public static final int VERSION_CODE = 140;
  public static final String VERSION_NAME = "3.48";
  public static final String FLAVOR_platform = "android";
  public static final String FLAVOR_server = "rc";
}
