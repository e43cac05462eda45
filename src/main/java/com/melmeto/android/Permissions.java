package com.melmeto.android;

public final class Permissions {

  public static final class JPushPermission {
    /**
     * The permission name is prefixed with the application id com.melmeto.android.
     */
    public static final String MESSAGE_PERMISSION = "com.melmeto.android.permission.JPUSH_MESSAGE";
  }
}
