/*
 * Holds the name of the app's custom JPush message permission as a string constant.
 */
package com.dalreno.wubo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.dalreno.wubo.permission.JPUSH_MESSAGE";
  }
}
