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
 * A tip with a title: OK and cancel, or OK only. The setters chain.
 */
public class TipsDialog extends BaseDialog {
    public interface BtnClickListener {
        void clickOk();

        void clickCancel();
    }

    private TextView tvTitle;
    private TextView tvContent;
    private View viewLine;
    private TextView btnOk;
    private TextView btnCancel;
    private BtnClickListener listener;

    public TipsDialog(@NonNull Context context) {
        super(context, R.style.style_dialog);
    }

    public static TipsDialog showDialog(Context context) {
        TipsDialog dialog = new TipsDialog(context);
        dialog.show();
        return dialog;
    }

    @Override
    public void initDataBeforeView() {
        super.initDataBeforeView();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        getWindow().setGravity(Gravity.CENTER);
        attributes.width = (int) (ScreenUtil.b(getContext()) * 0.8);
        getWindow().setAttributes(attributes);
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.dialog_tips, null));
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        viewLine = findViewById(R.id.view_line);
        btnOk = findViewById(R.id.btn_ok);
        btnCancel = findViewById(R.id.btn_cancel);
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

    /** Hides the line under the title. */
    public TipsDialog hideLine() {
        viewLine.setVisibility(View.GONE);
        return this;
    }

    public TipsDialog setBtnClickListener(BtnClickListener listener) {
        this.listener = listener;
        return this;
    }

    public TipsDialog bindData(String content) {
        tvContent.setText(content);
        return this;
    }

    public TipsDialog bindData(String title, String content) {
        tvTitle.setText(title);
        return bindData(content);
    }

    /** Centres the text. */
    public TipsDialog setCenter(boolean center) {
        tvContent.setGravity(center ? Gravity.CENTER : Gravity.START);
        return this;
    }

    /** Only the OK button. */
    public TipsDialog setOnlyOk() {
        btnCancel.setVisibility(View.GONE);
        return this;
    }
}
