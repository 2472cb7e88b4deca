package com.qualeto.mobilerecordstool;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.qualeto.mobilerecordstool";
  public static final String BUILD_TYPE = "releaseNoProguard";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 20150711;
  public static final String VERSION_NAME = "2.0.5";
}
