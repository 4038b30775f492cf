package com.dj.health.ui.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * The login screen; its content comes with the issue that owns it.
 */
public class NewLoginActivity extends AppCompatActivity {
}
