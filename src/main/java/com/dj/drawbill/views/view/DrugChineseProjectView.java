/*
 * Shows an entry form with a medicine search row, a size row, and dose, price and remark rows
 * above an add button. Clicks on search, remark, unit and add, and every dose edit, go to an
 * IDrugContract presenter. It keeps one DrugBean being edited and a map of beans keyed by section.
 * setValue and showDrugBean copy bean fields into the rows, and getDrugInfo copies the dose and
 * remark text back into the bean. notifyAddDrug passes results to AddDrugCallback and then clears
 * the form; bindPresenter must run before any click reaches the presenter.
 */
package com.dj.drawbill.views.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dj.drawbill.R;
import com.dj.drawbill.bean.DrugBean;
import com.dj.drawbill.bean.OrderTypeInfo;
import com.dj.drawbill.constants.Constants;
import com.dj.drawbill.operation.inf.IDrugContract;
import com.ha.cjy.common.ui.base.BaseView;
import com.ha.cjy.common.util.AnimUtil;
import com.ha.cjy.common.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class DrugChineseProjectView extends BaseView implements View.OnClickListener {

    /**
     * Every handled click and dose edit is forwarded here; it is null until bindPresenter runs.
     */
    private IDrugContract.IPresenter presenter;

    private RelativeLayout searchLayout;
    private TextView searchTag;
    public ImageView searchArrow;

    private RelativeLayout sizeLayout;
    private TextView sizeTag;
    public ImageView sizeArrow;
    private View sizeLine;

    private LinearLayout descriptionLayout;
    private RelativeLayout doseLayout;
    private TextView doseTag;
    private EditText doseInput;
    private TextView doseUnitText;
    private RelativeLayout priceLayout;
    private TextView priceTag;
    private EditText priceInput;
    private TextView priceUnitText;
    private RelativeLayout remarkLayout;
    private TextView remarkText;
    public ImageView remarkArrow;

    private Button addButton;

    private int orderType;
    private OrderTypeInfo orderTypeInfo;

    private AddDrugCallback callback;

    /**
     * Bean being edited. setValue and showDrugBean adopt the caller's object, ensureDrugBean
     * creates one on first write, and clearFields drops it.
     */
    private DrugBean drugBean;
    private ObjectAnimator animator;

    /**
     * Beans stored per section key by putDrugBean. showDrugBean reads only the catalogSection and
     * medicalRemarkSection keys.
     */
    private Map<Integer, DrugBean> drugBeans = new HashMap<>();

    public DrugChineseProjectView(Context context) {
        super(context);
    }

    public DrugChineseProjectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Passes the orderType held at this moment, so setOrderType must be called first for the
     * presenter to see it. The attached view is the one given, which need not be this view.
     */
    public void bindPresenter(IDrugContract.IPresenter presenter, BaseView view) {
        this.presenter = presenter;
        this.presenter.setOrderType(orderType);
        this.presenter.attachView(view);
    }

    @Override
    public void initData() {
        refreshAddButton();
    }

    /**
     * The size row hides its arrow and divider, so it only displays text. The dose field accepts
     * decimals, and the price field is display-only.
     */
    @Override
    public void initView() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.view_chinese_medicine_project, this);

        searchLayout = contentView.findViewById(R.id.layout_search_medicine);
        searchTag = searchLayout.findViewById(R.id.tv_tag);
        searchTag.setHint(mContext.getString(R.string.txt_search_medicine));
        searchArrow = searchLayout.findViewById(R.id.iv_arrow);

        sizeLayout = contentView.findViewById(R.id.layout_medicine_size);
        sizeTag = sizeLayout.findViewById(R.id.tv_tag);
        sizeTag.setHint(mContext.getString(R.string.txt_medicine_size_title));
        sizeArrow = sizeLayout.findViewById(R.id.iv_arrow);
        sizeArrow.setVisibility(View.GONE);
        sizeLine = sizeLayout.findViewById(R.id.view_line);
        sizeLine.setVisibility(View.GONE);

        descriptionLayout = contentView.findViewById(R.id.layout_medicine_description);
        doseLayout = descriptionLayout.findViewById(R.id.layout_medicine_dose);
        doseTag = doseLayout.findViewById(R.id.tv_tag);
        doseTag.setText(mContext.getString(R.string.txt_medicine_dose));
        doseInput = doseLayout.findViewById(R.id.et_content);
        setDoseInputType(doseInput, false);
        doseUnitText = doseLayout.findViewById(R.id.tv_unit);
        doseUnitText.setText(mContext.getString(R.string.txt_dose_unit));
        doseUnitText.setHint(mContext.getString(R.string.txt_dose_unit));
        priceLayout = descriptionLayout.findViewById(R.id.layout_medicine_price);
        priceTag = priceLayout.findViewById(R.id.tv_tag);
        priceTag.setText(mContext.getString(R.string.txt_medicine_price));
        priceInput = priceLayout.findViewById(R.id.et_content);
        setEditTextNoInput(priceInput);
        priceUnitText = priceLayout.findViewById(R.id.tv_unit);
        remarkLayout = descriptionLayout.findViewById(R.id.layout_medicine_remark);
        remarkText = remarkLayout.findViewById(R.id.tv_tag);
        remarkText.setHint(mContext.getString(R.string.txt_select_remark));
        remarkArrow = remarkLayout.findViewById(R.id.iv_arrow);

        addButton = findViewById(R.id.btn_add);
    }

    @Override
    public void initListener() {
        searchLayout.setOnClickListener(this);
        remarkLayout.setOnClickListener(this);
        addButton.setOnClickListener(this);

        // The unit label is clickable and hands unit selection to the presenter.
        doseUnitText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.selectDoseUnit();
            }
        });
        doseInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Ignore
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Ignore
            }

            // Fires on typing and on every setText, including those in setValue, showDrugBean and
            // clearFields. If no presenter is bound yet, the resulting NullPointerException is
            // caught here.
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    presenter.onDoseChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Handles the three views registered in initListener; other ids are ignored.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.layout_search_medicine) {
            presenter.searchDrug();
        } else if (viewId == R.id.layout_medicine_remark) {
            presenter.selectRemark();
        } else if (viewId == R.id.btn_add) {
            presenter.addDrug();
        }
    }

    /**
     * Without a callback nothing happens and the form keeps its values. With one, the callback
     * runs first and the form is cleared after, so the callback still sees the beans. Clearing
     * drops only this view's references, not the objects passed on.
     */
    public void notifyAddDrug(DrugBean newBean, DrugBean oldBean, boolean isEdit) {
        if (callback != null) {
            callback.onAddDrug(newBean, oldBean, isEdit);
            clearFields();
        }
    }

    /**
     * Returns null for a section never stored, or for any section after clearFields.
     */
    public DrugBean getDrugBean(int section) {
        return drugBeans.get(section);
    }

    public void putDrugBean(int section, DrugBean drugBean) {
        drugBeans.put(section, drugBean);
    }

    /**
     * The button is enabled only while the search row shows text, which setValue and showDrugBean
     * fill from the bean's specification. The background drawable is swapped to match.
     */
    public void refreshAddButton() {
        if (StringUtil.isEmpty(searchTag.getText().toString())) {
            addButton.setEnabled(false);
            addButton.setBackground(mContext.getResources().getDrawable(R.drawable.bg_button_disable));
        } else {
            addButton.setEnabled(true);
            addButton.setBackground(mContext.getResources().getDrawable(R.drawable.bg_button));
        }
    }

    /**
     * Writes text to the bean's code, creating the bean if there is none; nothing on screen
     * changes.
     */
    public void setGroupText(String text) {
        ensureDrugBean().setCode(text);
    }

    /**
     * Sets the bean's usage and the unit label together, so the shown unit and the stored usage
     * match.
     */
    public void setDoseUnitText(String doseUnit) {
        ensureDrugBean().setUsage(doseUnit);
        doseUnitText.setText(doseUnit);
    }

    /**
     * upword true turns the arrow from 0 to 180 degrees, false from 180 back to 0, over 300 ms.
     * The animator is kept so onDetachedFromWindow can cancel it.
     */
    public void animateArrow(ImageView imageView, boolean upword) {
        int from = 180;
        int to = 0;
        if (upword) {
            from = 0;
            to = 180;
        }
        animator = AnimUtil.createRotateAnimator(imageView, 300, from, to);
        animator.start();
    }

    private DrugBean ensureDrugBean() {
        if (drugBean == null) {
            drugBean = new DrugBean();
        }
        return drugBean;
    }

    /**
     * Null is ignored. Otherwise specification goes to the search row, name to the size row,
     * totalPrice to the dose field, usage to the unit, unitPrice to the price and note to the
     * remark. Floats become text by concatenation, so 2f shows as 2.0.
     */
    public void setValue(DrugBean drugBean) {
        if (drugBean != null) {
            this.drugBean = drugBean;
            searchTag.setText(drugBean.getSpecification());
            sizeTag.setText(drugBean.getName());
            doseInput.setText("" + drugBean.getTotalPrice());
            doseUnitText.setText(drugBean.getUsage());
            priceInput.setText("" + drugBean.getUnitPrice());
            remarkText.setText(drugBean.getNote());
        }
    }

    /**
     * isUpdate true shows the save label and false the add label. The enabled state still follows
     * the search row.
     */
    public void setButtonState(boolean isUpdate) {
        addButton.setText(isUpdate ? getContext().getString(R.string.txt_save_template) : getContext().getString(R.string.txt_add_template));
        refreshAddButton();
    }

    public String getButtonText() {
        return addButton.getText().toString();
    }

    /**
     * Drops the bean and the map and empties the text rows, while the dose unit label keeps its
     * text. With the search row now empty, the add button ends disabled.
     */
    public void clearFields() {
        drugBean = null;
        drugBeans.clear();

        searchTag.setText("");
        sizeTag.setText("");
        doseInput.setText("");
        priceInput.setText("");
        remarkText.setText("");
        refreshAddButton();
    }

    /**
     * Returns null when no bean is set. An empty or non-numeric dose makes Float.valueOf throw.
     * The exception is caught and null is returned, with status and note left unchanged. Dose
     * "2.5" gives totalPrice 2.5f and status 1.
     */
    public DrugBean getDrugInfo() {
        try {
            if(drugBean != null) {
                drugBean.setTotalPrice(Float.valueOf(getDose()));
                drugBean.setStatus(Integer.valueOf(getNumber()));
                drugBean.setNote(getDesc());
            }
        } catch (Exception exc) {
            exc.printStackTrace();
            return null;
        }
        return drugBean;
    }

    public String getDay() {
        return "";
    }

    public String getFrequency() {
        return "";
    }

    public String getGiveStyle() {
        return "";
    }

    public String getDose() {
        return doseInput.getText().toString();
    }

    public String getDoseUnit() {
        return doseUnitText.getText().toString();
    }

    public String getNumber() {
        return "1";
    }

    public String getDesc() {
        return remarkText.getText().toString();
    }

    /**
     * Only catalogSection and medicalRemarkSection are handled; any other key, or a missing bean,
     * changes nothing. The catalog bean becomes the edited bean and fills every row except remark.
     * The remark bean only supplies its specification to the remark row and does not replace
     * drugBean.
     */
    public void showDrugBean(int section) {
        if(drugBeans != null) {
            DrugBean drugBean = drugBeans.get(section);
            if (drugBean != null) {
                if (section == Constants.catalogSection) {
                    this.drugBean = drugBean;

                    searchTag.setText(drugBean.getSpecification());
                    sizeTag.setText(drugBean.getName());
                    doseInput.setText("" + drugBean.getTotalPrice());
                    doseUnitText.setText(drugBean.getUsage());
                    priceInput.setText("" + drugBean.getUnitPrice());
                } else if (section == Constants.medicalRemarkSection) {
                    remarkText.setText(drugBean.getSpecification());
                }
            }
        }
    }

    /**
     * Only stored here. The presenter gets orderType through bindPresenter.
     */
    public void setOrderType(int orderType, OrderTypeInfo orderTypeInfo) {
        this.orderType = orderType;
        this.orderTypeInfo = orderTypeInfo;
        onOrderTypeChanged();
    }

    private void onOrderTypeChanged() {

    }

    /**
     * isInt true allows digits only; false also allows a decimal point, which is the setting used
     * for the dose field.
     */
    private void setDoseInputType(EditText et, boolean isInt) {
        if (et != null) {
            if (isInt)
            {
                et.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else
            {
                et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }
        }
    }

    /**
     * With no focus and no cursor, the keyboard never opens for the field, so its text changes
     * only through setText. It stays clickable.
     */
    private void setEditTextNoInput(EditText et) {
        if (et != null) {
            et.setCursorVisible(false);
            et.setFocusable(false);
            et.setClickable(true);
        }
    }

    /**
     * Cancels the last arrow rotation when the view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        super.onDetachedFromWindow();
    }

    public void setCallback(AddDrugCallback callback) {
        this.callback = callback;
    }

    /**
     * Receives entries from notifyAddDrug before the form is cleared.
     */
    public interface AddDrugCallback {
        void onAddDrug(DrugBean newBean, DrugBean oldBean, boolean isEdit);
    }
}
