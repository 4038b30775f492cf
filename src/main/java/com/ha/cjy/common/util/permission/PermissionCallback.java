/*
 * Callback with separate methods for granted, denied and denied-without-reminder permission sets,
 * plus a completion flag.
 */
package com.ha.cjy.common.util.permission;

/**
 * Result of a permission request.
 */
public interface PermissionCallback {

    void grantPermission(String[] permissions);

    void denyPermission(String[] permissions);

    void denyNotRemindPermission(String[] permissions);

    void isFinish(boolean isFinish);
}
