package com.dj.health.ui.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * The image-text consult chat; its content comes with the issue that owns it.
 */
public class ChatActivity extends AppCompatActivity {
}
