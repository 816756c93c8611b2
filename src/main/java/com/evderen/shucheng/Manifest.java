/*
 * Holds the app's custom permission name for push messages as a constant.
 */
package com.evderen.shucheng;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.evderen.shucheng.permission.JPUSH_MESSAGE";
  }
}
