package com.dj.health.ui.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * The video consult; its content comes with the issue that owns it.
 */
public class NewVideoConsultActivity extends AppCompatActivity {
}
