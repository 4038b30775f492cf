/*
 * Checks the two storage permissions and asks only for those not yet granted. While the system
 * dialog is open, the callback waits in a static field until the screen forwards the answer to
 * onRequestPermissionsResult. The answer is sorted into three outcomes: granted, denied while a
 * rationale may still be shown, or denied for good. Every outcome ends with isFinish(true). Only
 * one request waits at a time: a second requestStorage before the answer replaces the first
 * callback.
 */
package com.dj.health.tools;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.ha.cjy.common.util.permission.PermissionCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions. A screen that asks hands its onRequestPermissionsResult on here.
 */
public class PermissionManager {
    /**
     * Answers carrying any other request code are ignored by onRequestPermissionsResult.
     */
    public static final int REQUEST_STORAGE = 0x601;
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Set only when the system dialog is shown. Cleared as soon as its answer is handled, so a
     * repeated answer finds null and is dropped.
     */
    private static PermissionCallback pending;

    public static void requestStorage(Activity activity, PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : STORAGE) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Both are already granted, so the callback hears at once, with no dialog and nothing left
        // pending.
        if (missing.isEmpty()) {
            callback.grantPermission(STORAGE);
            callback.isFinish(true);
            return;
        }
        pending = callback;
        // Only the missing permissions are asked for, so the answer's arrays hold one or two
        // entries.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_STORAGE);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        PermissionCallback callback = pending;
        if (requestCode != REQUEST_STORAGE || callback == null) {
            return;
        }
        // Cleared before the callbacks run, so a callback that starts a new request can set
        // pending again without it being wiped here.
        pending = null;
        List<String> denied = new ArrayList<>();
        boolean remind = true;
        for (int i = 0; i < permissions.length; i++) {
            // A grantResults array shorter than permissions counts each uncovered entry as denied.
            if (grantResults.length <= i || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
                // remind stays true only while every denied permission may still show a rationale.
                // For example, read denied with rationale true and write denied with rationale
                // false gives remind false, so denyNotRemindPermission gets both.
                remind &= ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]);
            }
        }
        // An empty permissions array is not taken as a grant. It falls through with remind still
        // true, so denyPermission gets an empty array.
        if (denied.isEmpty() && permissions.length > 0) {
            callback.grantPermission(permissions);
        } else if (remind) {
            callback.denyPermission(denied.toArray(new String[0]));
        } else {
            callback.denyNotRemindPermission(denied.toArray(new String[0]));
        }
        callback.isFinish(true);
    }
}
