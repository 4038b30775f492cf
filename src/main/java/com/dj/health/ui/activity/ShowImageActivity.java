/*
 * Shows the picture at DATA_POSITION in the DATA_PATHS list, with a counter such as "2/3" for
 * position 1 of three paths. A missing list or an out-of-range position closes the screen at once,
 * and a tap on the picture closes it too.
 */
package com.dj.health.ui.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dj.health.R;
import com.ha.cjy.common.ui.base.BaseActivity;
import com.ha.cjy.common.util.GlideUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows one picture of a list (a file on the device or an address) with its place in the list;
 * a tap closes it.
 */
public class ShowImageActivity extends BaseActivity {
    public static final String DATA_PATHS = "data_paths";
    public static final String DATA_POSITION = "data_position";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        ArrayList<String> paths = getIntent().getStringArrayListExtra(DATA_PATHS);
        // The position is zero-based and defaults to 0.
        int position = getIntent().getIntExtra(DATA_POSITION, 0);
        // Guards the get below: with three paths, position 3 or -1 finishes the screen instead of
        // throwing.
        if (paths == null || position < 0 || position >= paths.size()) {
            finish();
            return;
        }
        String path = paths.get(position);
        ImageView image = findViewById(R.id.iv_image);
        // A path naming an existing file is decoded directly; any other string goes to GlideUtil
        // together with bg_chat_image.
        if (new File(path).isFile()) {
            image.setImageBitmap(BitmapFactory.decodeFile(path));
        } else {
            GlideUtil.loadImage(this, image, path, R.drawable.bg_chat_image);
        }
        ((TextView) findViewById(R.id.tv_index)).setText((position + 1) + "/" + paths.size());
    }

    @Override
    public void initListener() {
        // The picture fills the screen, so a tap anywhere on it closes the viewer.
        findViewById(R.id.iv_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
