package com.dj.health.tools;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.dj.health.R;

/**
 * Calling a phone number.
 */
public class PhoneTools {

    /**
     * Asks whether to call the number over the screen of the given layout; yes opens the dialler.
     */
    public static void showPhoneDialog(final Activity activity, int parentLayout, final String phone) {
        new AlertDialog.Builder(activity)
                .setMessage(phone)
                .setNegativeButton(R.string.txt_cancel, null)
                .setPositiveButton(R.string.txt_call_phone, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
                    }
                })
                .show();
    }
}
