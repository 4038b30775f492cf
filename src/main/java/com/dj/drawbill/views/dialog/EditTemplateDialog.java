/*
 * Bottom-anchored, full-width dialog for entering a template's name and content; once both are
 * filled in, it posts an EditTemplateEvent on the default EventBus. showDialog creates the
 * instance, and setTemplateTitle, setEditMode and setTemplate are chained on it afterwards. These
 * setters depend on bindViews having run, because they use the views and the context assigned
 * there. A global layout listener compares the window's visible frame with the root view height to
 * detect the soft keyboard, and it animates a spacer view's height through ViewWrapper.
 * setTemplate also focuses the name field and requests the keyboard after a delay.
 */
package com.dj.drawbill.views.dialog;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dj.drawbill.R;
import com.dj.drawbill.bean.TemplateBean;
import com.dj.drawbill.constants.Event;
import com.dj.drawbill.utils.ViewWrapper;
import com.ha.cjy.common.ui.base.BaseDialog;
import com.ha.cjy.common.util.CLog;
import com.ha.cjy.common.util.StringUtil;
import com.ha.cjy.common.util.ToastUtil;

import java.util.Random;

import org.greenrobot.eventbus.EventBus;

public class EditTemplateDialog extends BaseDialog implements View.OnClickListener {
    private Context context;
    private static EditTemplateDialog sInstance;

    private RelativeLayout rootLayout;
    private TextView titleView;
    private TextView submitButton;
    private TextView cancelButton;
    private EditText nameInput;
    private EditText contentInput;
    private View spaceView;
    /**
     * Only chooses which success toast is shown and the flag carried in the posted event; submit
     * otherwise behaves the same.
     */
    private boolean editMode = false;
    /**
     * Last measured keyboard height in pixels, reused as the target when the spacer grows back
     * after the keyboard hides.
     */
    private int keyboardHeight;
    /**
     * Whether the last layout pass saw the keyboard up. The spacer animates only when this
     * changes, since each animation frame lays the view out again.
     */
    private boolean keyboardShown;
    /**
     * Template being edited; when it comes from setTemplate, submit writes into this same object,
     * so the caller's instance is changed in place.
     */
    private TemplateBean template;

    public EditTemplateDialog(@NonNull Context context) {
        super(context);
    }

    public EditTemplateDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }


    //***************************** STATIC CONSTRUCTOR ********************//

    public static EditTemplateDialog showDialog(Context context) {
        // Any earlier instance is dismissed and dropped, and a new one is created and shown each
        // time.
        if (sInstance != null) {
            if (sInstance.isShowing()) sInstance.dismiss();
            sInstance = null;
        }

        if (sInstance == null) {
            sInstance = new EditTemplateDialog(context, R.style.style_dialog);
            applyDefaults();
        }

        sInstance.show();

        return sInstance;
    }

    private static void applyDefaults() {
        if (sInstance != null) {
            sInstance.setCancelable(true);
            sInstance.setCanceledOnTouchOutside(true);
        }
    }

    //***************************** END OF STATIC CONSTRUCTOR ********************//

    @Override
    public void initDataBeforeView() {
        super.initDataBeforeView();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        getWindow().setGravity(Gravity.BOTTOM);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
    }

    @Override
    public void initView() {
        super.initView();
        bindViews();
    }

    @Override
    public void initListener() {
        super.initListener();
        submitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void bindViews() {
        context = getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_edit_template, null);
        setContentView(view);

        rootLayout = view.findViewById(R.id.layout_root);

        titleView = view.findViewById(R.id.tv_title);
        submitButton = view.findViewById(R.id.btn_submit);
        cancelButton = view.findViewById(R.id.btn_cancel);
        nameInput = view.findViewById(R.id.et_name);
        contentInput = view.findViewById(R.id.et_content);
        spaceView = view.findViewById(R.id.view_space);



        // Runs on every layout of the dialog's view tree, including the layouts triggered by each
        // frame of the spacer animation.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();

                view.getWindowVisibleDisplayFrame(r);
                //获取屏幕的高度
                int screenHeight = view.getRootView().getHeight();
                //计算软键盘的高度
                int heightDifference = screenHeight - (r.bottom - r.top);

                CLog.debug("keyboardHeight", "" + heightDifference);
                // This parses as (heightDifference > 0) == keyboardShown, so the listener returns
                // early when the keyboard state has not changed since the last pass.
                if (heightDifference > 0 == keyboardShown) {
                    return;
                }
                keyboardShown = heightDifference > 0;
                // Example: a root height of 1920 with a visible frame from 0 to 1200 gives 720, so
                // keyboardHeight becomes 720 and the spacer shrinks from 720 to 0. When the frame
                // is full height again, the difference is 0 and the spacer grows from 0 back to
                // 720.
                if (heightDifference > 0) {
                    // Keyboard show
                    keyboardHeight = heightDifference;
                    animateHeight(spaceView, heightDifference, 0);
                } else {
                    // Keyboard hide
                    animateHeight(spaceView, 0, keyboardHeight);
                }
            }
        });
    }

    /**
     * ObjectAnimator finds getHeight and setHeight on the ViewWrapper through the property name
     * "height". Each frame therefore writes the spacer's layout-param height in pixels and
     * requests a layout, over 1000 ms.
     */
    private void animateHeight(View view, int from, int to) {

        ObjectAnimator anim = ObjectAnimator.ofInt(new ViewWrapper(view), "height",
                from, to);
        anim.setDuration(1000).start();
    }

    @Override
    public void onClick(View view) {
        if (view == null) return;
        int viewId = view.getId();

        // Only cancel and submit have listeners here; cancel always closes, while submit keeps the
        // dialog open if validation fails.
        if (viewId == R.id.btn_cancel) {
            dismiss();
        }
        else {
            if (viewId == R.id.btn_submit) {
                submit();
            }
        }
    }

    @Override
    public void dismiss() {
        sInstance = null;
        super.dismiss();
    }

    /**
     * Name and content are checked in that order; the first empty one shows a toast and returns,
     * leaving the dialog open and posting nothing.
     */
    private void submit() {
        String name = nameInput.getText().toString();
        String content = contentInput.getText().toString();

        if (StringUtil.isEmpty(name)) {
            ToastUtil.show(context, "请输入模板名称");
            return;
        }

        if (StringUtil.isEmpty(content)) {
            ToastUtil.show(context, "请输入模板内容");
            return;
        }

        // The dialog is closed and the success toast is shown before the template is filled and
        // the event is posted.
        dismiss();

        if (editMode) ToastUtil.show(context, "修改成功");
        else ToastUtil.show(context, "添加成功");

        // With no template from setTemplate, a new one is made with a random code from 0 to 999;
        // for example, nextInt returning 42 gives templateCode "42".
        if (template == null) {
            template = new TemplateBean();
            template.templateCode = String.valueOf(new Random().nextInt(1000));
        }

        template.templateName = name;
        // The content text is stored in templatePath.
        template.templatePath = content;

        EventBus.getDefault().post(new Event.EditTemplateEvent(editMode, template));
    }

    //****** PUBLIC METHODS *****//

    public EditTemplateDialog setTemplateTitle(String title) {
        // A null or empty title leaves the layout's title and hints as they are; otherwise the
        // title is formatted into all three strings.
        if (!StringUtil.isEmpty(title)) {
            titleView.setText(context.getString(R.string.txt_add_template_title, title));
            nameInput.setHint(context.getString(R.string.txt_template_name, title));
            contentInput.setHint(context.getString(R.string.txt_template_detail, title));
        }

        return sInstance;
    }

    public EditTemplateDialog setEditMode(boolean editMode) {
        this.editMode = editMode;

        return sInstance;
    }

    /**
     * Null data leaves template unset, so submit creates a new one; the keyboard is requested
     * either way.
     */
    public EditTemplateDialog setTemplate(TemplateBean data) {
        if (data != null) {
            template = data;
            nameInput.setText(template.templateName);
            contentInput.setText(template.templatePath);
        }

        showKeyboard();

        return sInstance;
    }

    private void showKeyboard() {
        if (nameInput != null) {
            nameInput.setFocusable(true);
            nameInput.setFocusableInTouchMode(true);
            nameInput.requestFocus();
            // Puts the caret after any text that setTemplate filled in.
            nameInput.setSelection(nameInput.getText().length());


            // The keyboard request runs 300 ms later on the input's message queue instead of
            // immediately.
            nameInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager inputManager = (InputMethodManager)
                            nameInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                    inputManager.showSoftInput(nameInput, 0);
                }
            }, 300);
        }
    }
}
