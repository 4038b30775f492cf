/*
 * Permission name strings under the app's package prefix: one base name and two for push and
 * message receipt.
 */
package com.dj.health;

public final class Manifest {
  public static final class permission {
    public static final String permission = "com.dj.health.permission";
    public static final String JPUSH_MESSAGE = "com.dj.health.permission.JPUSH_MESSAGE";
    public static final String RECEIVE_MSG = "com.dj.health.permission.RECEIVE_MSG";
  }
}
