/*
 * Builds a form for one western drug entry and routes its taps through an
 * IDrugContract.IPresenter: drug search, give style, frequency, dose unit, adding, and the group
 * picker in group orders. One DrugBean, currentBean, collects the values. A catalog-section pick
 * or setValue replaces it, while the give style, frequency, group and dose-unit setters fill it
 * through getOrCreateBean. setPresenter passes the stored order type on, so setOrderType must run
 * first for the presenter to see it. The order type also changes the group hint and can lock the
 * group field or hide two rows. getDrugInfo parses the typed dose, days and number into the bean,
 * and submitDrug hands a bean to the AddDrugCallback and resets the form.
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
import com.ha.cjy.common.util.ViewUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts empty with day and number set to 1. The add button is enabled only while a drug name is
 * shown.
 */
public class WestDrugProjectView extends BaseView implements View.OnClickListener {

    private Button btnAdd;


    private RelativeLayout layoutSearch;
    private TextView tvSearch;
    public ImageView arrowSearch;

    private RelativeLayout layoutSize;
    private TextView tvSize;
    public ImageView arrowSize;
    private View viewSizeLine;

    private RelativeLayout layoutGiveStyle;
    private TextView tvGiveStyle;
    public ImageView arrowGiveStyle;
    private View viewGiveStyleLine;

    private RelativeLayout layoutFrequency;
    private TextView tvFrequency;
    public ImageView arrowFrequency;
    private View viewFrequencyLine;

    private LinearLayout layoutDescription;
    private RelativeLayout layoutDose;
    private TextView tvDoseTag;
    private EditText etDose;
    private TextView tvDoseUnit;
    private RelativeLayout layoutDay;
    private TextView tvDayTag;
    private EditText etDay;
    private TextView tvDayUnit;
    private RelativeLayout layoutNumber;
    private TextView tvNumberTag;
    private EditText etNumber;
    private TextView tvNumberUnit;

    private RelativeLayout layoutPrice;
    private TextView tvPriceTag;
    private EditText etPrice;
    private TextView tvPriceUnit;
    private TextView tvTotal;

    private EditText etGroup;
    private EditText etDetail;

    /**
     * While this is null, submitDrug neither calls back nor clears the form.
     */
    private WestDrugProjectView.AddDrugCallback callback;
    /**
     * Null after clearForm. getDrugInfo then returns null.
     */
    private DrugBean currentBean;
    private ObjectAnimator animator;
    private IDrugContract.IPresenter presenter;
    /**
     * Stays 0 until setOrderType is called. onClick and updateFieldsForOrderType compare it with
     * the order type constants.
     */
    private int orderType;
    private OrderTypeInfo orderInfo;

    /**
     * Maps section constants such as catalogSection, drugSection and frequencySection to the last
     * bean picked for each. clearForm empties it.
     */
    private Map<Integer,DrugBean> beanCache =new HashMap<>();

    public void setPresenter(IDrugContract.IPresenter presenter){
        this.presenter=presenter;
        // The value is read at this moment. A later setOrderType call does not pass the new type
        // on to the presenter.
        this.presenter.setOrderType(orderType);
        this.presenter.attachView(this);
    }

    public WestDrugProjectView(Context context) {
        super(context);
    }

    public WestDrugProjectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initData() {
        updateButtonState();
    }

    @Override
    public void initView() {
        // The rows share the ids tv_tag, iv_arrow, view_line, et_content and tv_unit, so each
        // lookup is scoped to its own row layout.
        View root= LayoutInflater.from(mContext).inflate(R.layout.view_medicine_project,this);
        layoutSearch= root.findViewById(R.id.layout_search_medicine);
        tvSearch= layoutSearch.findViewById(R.id.tv_tag);
        tvSearch.setHint(mContext.getString(R.string.txt_search_medicine));
        arrowSearch= layoutSearch.findViewById(R.id.iv_arrow);

        layoutSize= root.findViewById(R.id.layout_medicine_size);
        tvSize= layoutSize.findViewById(R.id.tv_tag);
        tvSize.setHint(mContext.getString(R.string.txt_medicine_size_title));
        arrowSize= layoutSize.findViewById(R.id.iv_arrow);
        arrowSize.setVisibility(GONE);
        viewSizeLine= layoutSize.findViewById(R.id.view_line);
        viewSizeLine.setVisibility(GONE);

        layoutGiveStyle= root.findViewById(R.id.layout_medicine_give_style);
        tvGiveStyle= layoutGiveStyle.findViewById(R.id.tv_tag);
        tvGiveStyle.setHint(mContext.getString(R.string.txt_medicine_give_style));
        arrowGiveStyle= layoutGiveStyle.findViewById(R.id.iv_arrow);
        viewGiveStyleLine= layoutGiveStyle.findViewById(R.id.view_line);
        // The give style and frequency dividers have their margins set to zero, while the size row
        // hides its divider entirely.
        ViewUtil.setMargins(viewGiveStyleLine,0,0,0,0);

        layoutFrequency= root.findViewById(R.id.layout_medicine_frequency);
        tvFrequency= layoutFrequency.findViewById(R.id.tv_tag);
        tvFrequency.setHint(mContext.getString(R.string.txt_medicine_frequency));
        arrowFrequency= layoutFrequency.findViewById(R.id.iv_arrow);
        viewFrequencyLine= layoutFrequency.findViewById(R.id.view_line);
        ViewUtil.setMargins(viewFrequencyLine,0,0,0,0);

        layoutDescription= root.findViewById(R.id.layout_medicine_description);
        layoutDose= layoutDescription.findViewById(R.id.layout_medicine_dose);
        tvDoseTag= layoutDose.findViewById(R.id.tv_tag);
        tvDoseTag.setText(mContext.getString(R.string.txt_medicine_dose));
        etDose= layoutDose.findViewById(R.id.et_content);
        // Dose accepts decimals, and day and number accept whole numbers only. This matches the
        // Float and Integer parsing in getDrugInfo.
        setNumericInput(etDose,false);
        tvDoseUnit= layoutDose.findViewById(R.id.tv_unit);
        tvDoseUnit.setText(mContext.getString(R.string.txt_dose_unit));
        // The dose unit label is set as both text and hint, so the placeholder still shows if the
        // text is later set empty.
        tvDoseUnit.setHint(mContext.getString(R.string.txt_dose_unit));

        layoutDay= layoutDescription.findViewById(R.id.layout_medicine_day);
        tvDayTag= layoutDay.findViewById(R.id.tv_tag);
        tvDayTag.setText(mContext.getString(R.string.txt_medicine_day));
        etDay= layoutDay.findViewById(R.id.et_content);
        // Day and number start at 1, the same values clearForm restores.
        etDay.setText("1");
        setNumericInput(etDay,true);
        tvDayUnit= layoutDay.findViewById(R.id.tv_unit);
        tvDayUnit.setText(mContext.getString(R.string.txt_unit_day));

        layoutNumber= layoutDescription.findViewById(R.id.layout_medicine_number);
        tvNumberTag= layoutNumber.findViewById(R.id.tv_tag);
        tvNumberTag.setText(mContext.getString(R.string.txt_medicine_number));
        etNumber= layoutNumber.findViewById(R.id.et_content);
        etNumber.setText("1");
        setNumericInput(etNumber,true);
        tvNumberUnit = layoutNumber.findViewById(R.id.tv_unit);
        tvNumberUnit.setText(mContext.getString(R.string.txt_dose_unit));
        tvNumberUnit.setHint(mContext.getString(R.string.txt_dose_unit));

        layoutPrice= layoutDescription.findViewById(R.id.layout_medicine_price);
        tvPriceTag= layoutPrice.findViewById(R.id.tv_tag);
        tvPriceTag.setText(mContext.getString(R.string.txt_medicine_price));
        etPrice= layoutPrice.findViewById(R.id.et_content);
        // Price is only displayed: it cannot take focus or open a keyboard, but it still receives
        // clicks.
        setEditTextNoInput(etPrice);
        tvPriceUnit= layoutPrice.findViewById(R.id.tv_unit);
        tvTotal= layoutDescription.findViewById(R.id.tv_total);
        etGroup= layoutDescription.findViewById(R.id.et_medicine_group);
        etDetail= layoutDescription.findViewById(R.id.et_medicine_detail);

        btnAdd= findViewById(R.id.btn_add);

    }

    @Override
    public void initListener() {
        layoutFrequency.setOnClickListener(this);
        layoutGiveStyle.setOnClickListener(this);
        layoutSearch.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        // In group orders the group field is not focusable, so a tap reaches onClick, which opens
        // the group picker.
        etGroup.setOnClickListener(this);
        tvNumberUnit.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }));

        tvDoseUnit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.selectDoseUnit();
            }
        });

        etNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty number or price counts as 0. For example, number 3 with price 2.5 shows
                // 7.5. setValue and clearForm set tvTotal after changing the number, so on those
                // paths this result is overwritten.
                float number= !StringUtil.isEmpty(s.toString())?Float.valueOf(s.toString()):0;
                float price= !StringUtil.isEmpty(etPrice.getText().toString())?Float.valueOf(etPrice.getText().toString()):0;
                tvTotal.setText(String.valueOf(number*price));
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        if (id==R.id.layout_search_medicine){
            presenter.searchDrug();
        }else if (id==R.id.layout_medicine_frequency){
            presenter.selectFrequency();
        }else if (id==R.id.layout_medicine_give_style){
            presenter.selectGiveStyle();
        }else if (id==R.id.btn_add){
            presenter.addDrug();
        }else if (id==R.id.et_medicine_group){
            // Taps on the group field are ignored unless the order type is the group type.
            if (Constants.orderTypeGroup ==orderType){
                presenter.selectGroup();
            }
        }
    }
    
    public void submitDrug(DrugBean bean, DrugBean cachedBean, boolean hasChange) {
        if (callback!=null){
            callback.onSubmit(bean,cachedBean,hasChange);
            // Runs after the callback, so the callback gets the bean while it is still current.
            // Only the reference is dropped.
            clearForm();
        }
    }

    public DrugBean getCachedBean(int type) {
        // The key holds a section constant despite its name. Returns null when nothing is cached
        // for it.
        return beanCache.get(type);
    }

    public void cacheBean(int type, DrugBean cachedDrug) {
        beanCache.put(type,cachedDrug);
    }

    public void updateButtonState(){
        if (StringUtil.isEmpty(tvSearch.getText().toString())){
            btnAdd.setEnabled(false);
            btnAdd.setBackground(mContext.getResources().getDrawable(R.drawable.bg_button_disable));
        }else {
            btnAdd.setEnabled(true);
            btnAdd.setBackground(mContext.getResources().getDrawable(R.drawable.bg_button));
        }
    }

    public void setGroupText(String data) {
        // Creates a bean if none exists yet, so a group can be chosen before a drug.
        getOrCreateBean().setGroup(data);
        etGroup.setText(data);
    }

    public void setDoseUnitText(String data){
        getOrCreateBean().setDoseUnit(data);
        tvDoseUnit.setText(data);
    }

    public void setNumberUnitText(String data) {
        // Changes only the label. The bean's unit is left untouched.
        tvNumberUnit.setText(data);
    }

    public void rotateArrow(ImageView arrow, boolean isExpanded) {
        // Expanding turns the arrow from 0 to 180 degrees over 300 ms, and collapsing turns it
        // back.
        int start = isExpanded ? 0 : 180;
        int end = isExpanded ? 180 : 0;
        animator = AnimUtil.rotate(arrow, 300, start, end);
        animator.start();
    }

    private DrugBean getOrCreateBean(){
        if (currentBean==null){
            currentBean= new DrugBean();
        }
        return currentBean;
    }

    public interface AddDrugCallback{
        void onSubmit(DrugBean bean,DrugBean oldBean,boolean hasChange);
    }

    public void setValue(DrugBean bean) {
        if (bean==null) return;
        // The bean is kept by reference, so getDrugInfo later writes the typed values into this
        // same object.
        currentBean=bean;
        tvSearch.setText(currentBean.getName());
        tvSize.setText(currentBean.getSpec());
        etDose.setText(currentBean.getDose()+"");
        tvDoseUnit.setText(currentBean.getDoseUnit());
        etDay.setText(currentBean.getDay()+"");
        etPrice.setText(currentBean.getPrice()+"");
        tvFrequency.setText(currentBean.getFrequency());
        tvGiveStyle.setText(currentBean.getGiveStyle());
        etDetail.setText(currentBean.getDesc()+"");
        etGroup.setText(currentBean.getGroup());
        tvNumberUnit.setText(currentBean.getUnit());
        etNumber.setText(currentBean.getNumber()+"");
        // Overwrites the total the number watcher computed on the line before, using the bean's
        // own price and number.
        tvTotal.setText(currentBean.getPrice()*currentBean.getNumber()+"");
    }

    public void setButtonState(boolean isEditing) {
        btnAdd.setText(isEditing?getContext().getString(R.string.txt_save_template)
                :getContext().getString(R.string.txt_add_template));
        updateButtonState();
    }

    public String getButtonText(){
        return btnAdd.getText().toString();
    }

    public void clearForm() {
        // Day and number go back to "1" and both units go back to the default dose-unit label, not
        // to empty text.
        currentBean=null;
        beanCache.clear();
        tvSearch.setText("");
        tvSize.setText("");
        tvGiveStyle.setText("");
        tvFrequency.setText("");
        etDose.setText("");
        tvDoseUnit.setText(getContext().getString(R.string.txt_dose_unit));
        tvNumberUnit.setText(getContext().getString(R.string.txt_dose_unit));
        etDay.setText("1");
        etNumber.setText("1");
        etPrice.setText("");
        tvTotal.setText("");
        etGroup.setText("");
        etDetail.setText("");
        // The drug name is now empty, so this disables the button.
        updateButtonState();
    }

    /**
     * Parses dose as a float, and day and number as ints. The first value that fails to parse, an
     * empty dose for example, throws. The fields after it in this method, including the
     * description, then keep their old values and null is returned, as it is when nothing has been
     * selected.
     */
    public DrugBean getDrugInfo(){
        try {
            if (currentBean!=null){
                currentBean.setDose(Float.valueOf(getDose()));
                currentBean.setDay(Integer.valueOf(getDay()));
                currentBean.setNumber(Integer.valueOf(getNumber()));
                currentBean.setDesc(getDesc());
            }
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
        return currentBean;
    }

    public String getDose(){
        return etDose.getText().toString();
    }

    public String getDoseUnit(){
        return tvDoseUnit.getText().toString();
    }

    public String getDay(){
        return etDay.getText().toString();
    }

    public String getNumber(){
        return etNumber.getText().toString();
    }

    public String getDesc(){
        return etDetail.getText().toString();
    }

    public String getGiveStyle(){
        return tvGiveStyle.getText().toString();
    }

    public String getFrequency(){
        return tvFrequency.getText().toString();
    }

    public void showCachedBean(int type) {
        if (beanCache!=null){
            DrugBean bean=beanCache.get(type);
            if (bean!=null){
                // A catalog pick replaces the whole bean and leaves the typed day, number and
                // group alone. Its total shows the unit price with a ￥ sign instead of price times
                // number.
                if (type==Constants.catalogSection){
                    currentBean=bean;
                    tvSearch.setText(bean.getName());
                    tvSize.setText(bean.getSpec());
                    etDose.setText(bean.getDose()+"");
                    tvDoseUnit.setText(bean.getDoseUnit());
                    etPrice.setText(bean.getPrice()+"");
                    tvNumberUnit.setText(bean.getDrugUnit());
                    etDetail.setText(bean.getDesc());
                    tvTotal.setText("￥"+bean.getPrice());
                }else if (type==Constants.drugSection){
                    tvGiveStyle.setText(bean.getName());
                    // Give style and frequency picks write only their name into the bean, creating
                    // one if none exists.
                    getOrCreateBean().setGiveStyle(bean.getName());
                }else if (type==Constants.frequencySection){
                    tvFrequency.setText(bean.getName());
                    getOrCreateBean().setFrequency(bean.getName());
                }
            }
        }
    }

    public void setOrderType(int orderType, OrderTypeInfo orderInfo) {
        this.orderType=orderType;
        this.orderInfo=orderInfo;
        // Only the form is updated here; the presenter keeps the type it got in setPresenter.
        updateFieldsForOrderType();
    }

    private void updateFieldsForOrderType() {
        // The group type locks the group field for picking. The post type hides the frequency and
        // give-style rows. Any other type changes nothing, and switching from one type to another
        // does not undo earlier changes.
        if (Constants.orderTypeGroup == orderType){
            etGroup.setHint(mContext.getString(R.string.txt_input_group_number));
            setEditTextNoInput(etGroup);
        }else if (Constants.orderTypePost ==orderType){
            etGroup.setHint(mContext.getString(R.string.txt_input_post_number));
            layoutFrequency.setVisibility(GONE);
            layoutGiveStyle.setVisibility(GONE);
        }
    }

    private void setNumericInput(EditText editText,boolean isInt) {
        if (editText != null) {
            // For example, isInt true allows digits only, while false adds the decimal flag for
            // values such as 0.5.
            if (isInt){
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            }else {
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }
        }
    }

    private void setEditTextNoInput(EditText editText) {
        if (editText != null) {
            // Not focusable, so no keyboard opens. It stays clickable, so the view's click
            // listener still fires.
            editText.setCursorVisible(false);
            editText.setFocusable(false);
            editText.setClickable(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            // Cancelling here stops a running rotation on an arrow that is no longer attached to a
            // window.
            animator.cancel();
            animator = null;
        }
        super.onDetachedFromWindow();
    }

    public void setCallback(AddDrugCallback callback) {
        this.callback=callback;
    }
}
