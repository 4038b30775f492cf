/*
 * Builds a centred notice 80% of the screen wide from the dialog_tips layout, keeps its title,
 * message, line view and buttons in fields, and sends both button presses to a single
 * BtnClickListener after dismissing. The chainable setters work on those fields, so they need
 * initView to have run; callers chain them on the dialog that showDialog returns. Subclasses use
 * the one-argument constructor, which applies the same dialog style, together with their own
 * showDialog, which skips this class's static single-instance replacement.
 */
package com.dj.health.views.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dj.health.R;
import com.ha.cjy.common.ui.base.BaseDialog;
import com.ha.cjy.common.util.ScreenUtil;

/**
 * A notice with OK and Cancel (or OK only), an optional title and a line under the title. Each
 * setter returns the dialog, so calls chain after showDialog.
 */
public class TipsDialog extends BaseDialog {
    /**
     * Latest dialog made by this class's showDialog; each new call dismisses a still-showing one
     * first.
     */
    private static TipsDialog dialog;

    private TextView tvTitle;
    private TextView tvContent;
    private View line;
    private TextView btnCancel;
    private TextView btnOk;
    /**
     * Optional; when null, both buttons only close the dialog.
     */
    private BtnClickListener listener;

    /**
     * Told which button closed the dialog.
     */
    public interface BtnClickListener {
        void clickOk();

        void clickCancel();
    }

    public TipsDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static TipsDialog showDialog(Context context) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new TipsDialog(context, R.style.style_dialog);
        dialog.show();
        return dialog;
    }

    @Override
    public void initDataBeforeView() {
        super.initDataBeforeView();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        getWindow().setGravity(Gravity.CENTER);
        attributes.width = (int) (ScreenUtil.getScreenWidth(getContext()) * 0.8);
        // Example: a 720-pixel-wide screen gives a 576-pixel dialog.
        getWindow().setAttributes(attributes);
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.dialog_tips, null));
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        line = findViewById(R.id.view_line);
        btnCancel = findViewById(R.id.btn_cancel);
        btnOk = findViewById(R.id.btn_ok);
    }

    @Override
    public void initListener() {
        super.initListener();
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.clickOk();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.clickCancel();
                }
            }
        });
    }

    public TipsDialog hideLine() {
        line.setVisibility(View.GONE);
        return this;
    }

    public TipsDialog setBtnClickListener(BtnClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The message, with no title.
     */
    public TipsDialog bindData(String content) {
        // The title is hidden here and shown again by the two-argument form, so whichever is
        // called last decides.
        tvTitle.setVisibility(View.GONE);
        tvContent.setText(content);
        return this;
    }

    public TipsDialog bindData(String title, String content) {
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(title);
        tvContent.setText(content);
        return this;
    }

    /**
     * The message centred, or from the left.
     */
    public TipsDialog setCenter(boolean center) {
        // LEFT is combined with CENTER_VERTICAL so left-aligned text still sits in the vertical
        // middle.
        tvContent.setGravity(center ? Gravity.CENTER : Gravity.LEFT | Gravity.CENTER_VERTICAL);
        return this;
    }

    /**
     * OK only, no Cancel.
     */
    public TipsDialog setOnlyOk() {
        // Only Cancel is hidden; the line view stays visible unless hideLine is also called.
        btnCancel.setVisibility(View.GONE);
        return this;
    }

    /**
     * Applies the same style as showDialog, for subclasses that build their own instances.
     */
    public TipsDialog(@NonNull Context context) {
        super(context, R.style.style_dialog);
    }
}
