/*
 * Builds a form for one treatment project and hands each row tap to an
 * ITreatmentContract.IPresenter. Values the presenter picks are stored with cacheBean under a
 * section index and shown by showCachedBean. One DrugBean, currentBean, collects the form's state.
 * setValue or the project section replace it, while the size, sample, body-part and run-department
 * sections fill it through getOrCreateBean. The add button calls the presenter's addProject, and
 * submitProject passes a bean to the AddProjectCallback and resets the form. setPresenter must run
 * before any row is tapped, because onClick uses the presenter without a null check.
 */
package com.dj.drawbill.views.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.Editable;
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
import com.dj.drawbill.constants.Constants;
import com.dj.drawbill.operation.inf.ITreatmentContract;
import com.ha.cjy.common.ui.base.BaseView;
import com.ha.cjy.common.util.AnimUtil;
import com.ha.cjy.common.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts with no bean. The add button is enabled only while the project text is non-empty.
 */
public class TreatmentProjectView extends BaseView implements View.OnClickListener {

    private RelativeLayout layoutProject;
    private TextView tvProject;
    public ImageView arrowProject;
    private RelativeLayout layoutSize;
    private TextView tvSize;
    public ImageView arrowSize;
    private RelativeLayout layoutSample;
    private TextView tvSample;
    public ImageView arrowSample;
    private RelativeLayout layoutSection;
    private TextView tvSection;
    public ImageView arrowSection;
    private RelativeLayout layoutRunDept;
    private TextView tvRunDept;
    public ImageView arrowRunDept;
    private View viewLine;

    private LinearLayout layoutPrice;
    private TextView tvPrice;
    private TextView tvTotal;
    private EditText etNumber;
    private EditText etDetail;

    private Button btnAdd;

    /**
     * While this is null, submitProject does nothing, and the form is not cleared either.
     */
    private TreatmentProjectView.AddProjectCallback callback;
    /**
     * Null after clearForm. While it is null, updateTotal does nothing and getProjectInfo returns
     * null.
     */
    private DrugBean currentBean;
    /**
     * Only the latest rotation is kept, so onDetachedFromWindow can cancel it if it is still
     * running.
     */
    private ObjectAnimator animator;
    private ITreatmentContract.IPresenter presenter;
    /**
     * Stored by setType. The hint that setType refreshes does not read it.
     */
    private int type;

    /**
     * Holds the last pick for each section index constant. A new pick for the same index replaces
     * the old one, and clearForm empties the map.
     */
    private Map<Integer,DrugBean> beanCache =new HashMap<>();

    public void setPresenter(ITreatmentContract.IPresenter presenter){
        this.presenter=presenter;
        // The presenter is assigned before attachView, so the presenter holds this view from then
        // on.
        this.presenter.attachView(this);
    }

    /**
     * The enabled flag and the background are always changed together, so the look of the button
     * matches whether it reacts.
     */
    public void updateButtonState(){
        if (StringUtil.isEmpty(tvProject.getText().toString())){
            btnAdd.setEnabled(false);
            btnAdd.setBackground(mContext.getResources().getDrawable(R.drawable.bg_button_disable));
        }else {
            btnAdd.setEnabled(true);
            btnAdd.setBackground(mContext.getResources().getDrawable(R.drawable.bg_button));
        }
    }

    public void rotateArrow(ImageView arrow, boolean isExpanded) {
        // Expanding turns the arrow from 0 to 180 degrees over 300 ms, and collapsing turns it
        // back from 180 to 0.
        int start = isExpanded ? 0 : 180;
        int end = isExpanded ? 180 : 0;
        animator = AnimUtil.rotate(arrow, 300, start, end);
        animator.start();
    }

    private DrugBean getOrCreateBean(){
        // Created lazily, so a size, sample, section or run-department pick can be stored before
        // any project is chosen.
        if (currentBean==null){
            currentBean= new DrugBean();
        }
        return currentBean;
    }

    /**
     * Copies the typed number and description into the current bean. An empty number counts as 1.
     * Text that Integer.valueOf rejects throws before setDesc runs, so the bean keeps its old
     * number and description and null is returned, as it is when nothing has been selected.
     */
    public DrugBean getProjectInfo(){
        try {
            if (currentBean!=null){
                currentBean.setNumber(Integer.valueOf(getNumber()));
                currentBean.setDesc(getDesc());
            }
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
        return currentBean;
    }

    /**
     * submitProject passes its cachedBean as oldBean. What hasChange means is decided by whoever
     * calls submitProject.
     */
    public interface AddProjectCallback {
        void onSubmit(DrugBean bean,DrugBean oldBean, boolean hasChange);
    }

    public TreatmentProjectView(Context context) {
        super(context);
    }

    public TreatmentProjectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initData() {
        // Brings the button in line with the project text as soon as the view is set up.
        updateButtonState();
    }

    @Override
    public void initView() {
        // Inflating with this as the parent attaches the layout to this view. The rows reuse the
        // ids tv_tag and iv_arrow, so each is looked up inside its own row layout.
        View root= LayoutInflater.from(mContext).inflate(R.layout.view_treatment_project,this);
        layoutProject= root.findViewById(R.id.layout_select_project);
        tvProject= layoutProject.findViewById(R.id.tv_tag);
        tvProject.setHint(mContext.getString(R.string.txt_select_project));
        arrowProject= layoutProject.findViewById(R.id.iv_arrow);

        layoutSize= root.findViewById(R.id.layout_select_project_size);
        tvSize= layoutSize.findViewById(R.id.tv_tag);
        tvSize.setHint(mContext.getString(R.string.txt_select_project_size));
        arrowSize= layoutSize.findViewById(R.id.iv_arrow);
        // The size, sample, section and run-department rows hide their arrows, so only the project
        // row shows one.
        arrowSize.setVisibility(GONE);

        layoutSample= root.findViewById(R.id.layout_select_sample);
        tvSample= layoutSample.findViewById(R.id.tv_tag);
        tvSample.setHint(mContext.getString(R.string.txt_select_project_sample));
        arrowSample= layoutSample.findViewById(R.id.iv_arrow);
        arrowSample.setVisibility(GONE);

        layoutSection= root.findViewById(R.id.layout_select_section);
        tvSection= layoutSection.findViewById(R.id.tv_tag);
        tvSection.setHint(mContext.getString(R.string.txt_select_section_empty));
        arrowSection= layoutSection.findViewById(R.id.iv_arrow);
        arrowSection.setVisibility(GONE);

        layoutRunDept= root.findViewById(R.id.layout_select_run_dept);
        tvRunDept= layoutRunDept.findViewById(R.id.tv_tag);
        tvRunDept.setHint(mContext.getString(R.string.txt_select_run_dept));
        arrowRunDept= layoutRunDept.findViewById(R.id.iv_arrow);
        arrowRunDept.setVisibility(GONE);

        // This is the divider inside the run-department row.
        viewLine =  layoutRunDept.findViewById(R.id.view_line);
        viewLine.setVisibility(GONE);

        layoutPrice= root.findViewById(R.id.layout_treatment_price);
        tvPrice= layoutPrice.findViewById(R.id.tv_price);
        tvTotal= layoutPrice.findViewById(R.id.tv_total);

        etNumber= layoutPrice.findViewById(R.id.et_number);
        etDetail= layoutPrice.findViewById(R.id.et_detail);

        btnAdd= findViewById(R.id.btn_add);
    }

    @Override
    public void initListener() {
        layoutProject.setOnClickListener(this);
        layoutSize.setOnClickListener(this);
        layoutSample.setOnClickListener(this);
        layoutSection.setOnClickListener(this);
        layoutRunDept.setOnClickListener(this);
        btnAdd.setOnClickListener(this);

        //治疗数量
        etNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Also fires on the setText calls in setValue and clearForm. setValue assigns
                // currentBean before setting the number, so the total uses the new price.
                // clearForm nulls currentBean first, so updateTotal returns at once.
                updateTotal();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The ids are those of the row layouts, because the listeners are set on the rows and not
        // on their text views.
        int id=v.getId();
        if (id==R.id.layout_select_project){
            presenter.selectProject();
        }else if (id==R.id.layout_select_project_size){
            presenter.selectProjectSize();
        }else if (id==R.id.layout_select_sample){
            presenter.selectSample();
        }else if (id==R.id.layout_select_section){
            presenter.selectSection();
        }else if (id==R.id.layout_select_run_dept){
            presenter.selectRunDept();
        }else if (id==R.id.btn_add){
            presenter.addProject();
        }
    }

    public void submitProject(DrugBean bean, DrugBean cachedBean, boolean hasChange) {
        if (callback!=null){
            callback.onSubmit(bean,cachedBean,hasChange);
            // Runs after the callback, so the callback receives the bean before currentBean is
            // nulled. clearForm drops the reference but leaves the bean object itself unchanged.
            clearForm();
        }
    }

    public void setValue(DrugBean bean) {
        if (bean==null) return;
        // The given bean is kept, not copied, so getProjectInfo later writes the typed number and
        // description into that same object.
        this.currentBean=bean;
        tvProject.setText(currentBean.getName());
        tvSize.setText(currentBean.getSpec());
        tvSample.setText(currentBean.getSample());
        tvSection.setText(currentBean.getSection());
        tvRunDept.setText(currentBean.getRunDept());
        tvPrice.setText(currentBean.getPrice()+"");
        etNumber.setText(currentBean.getNumber()+"");
        // For example, price 20 and number 3 give 60 here. This value is then written straight
        // over what the watcher computed.
        tvTotal.setText(currentBean.getPrice()*currentBean.getNumber()+"");
        etDetail.setText(currentBean.getDesc());
    }

    public void setButtonState(boolean isEditing) {
        btnAdd.setText(isEditing?getContext().getString(R.string.txt_save_template)
                :getContext().getString(R.string.txt_add_template));
        // Only the label depends on isEditing. Whether the button is enabled still depends only on
        // the project text.
        updateButtonState();
    }

    public String getButtonText(){
        return btnAdd.getText().toString();
    }

    public void clearForm() {
        // currentBean is nulled before the fields are cleared, so the number watcher does nothing
        // and the total is blanked explicitly below.
        currentBean=null;
        beanCache.clear();

        tvProject.setText("");
        tvSize.setText("");
        tvSample.setText("");
        tvSection.setText("");
        tvRunDept.setText("");
        tvPrice.setText("");

        tvTotal.setText("");
        etNumber.setText("");
        etDetail.setText("");
        // The project text is now empty, so this disables the button.
        updateButtonState();
    }

    public String getNumber(){
        String number=etNumber.getText().toString();
        // Gives "1" for an empty field, so getProjectInfo and updateTotal both treat a blank
        // number as one.
        return StringUtil.isEmpty(number)?"1":number;
    }
    public String getRunDept(){
        return tvRunDept.getText().toString();
    }

    public String getSample(){
        return tvSample.getText().toString();
    }

    public String getSection(){
        return tvSection.getText().toString();
    }

    public String getDesc(){
        return etDetail.getText().toString();
    }

    /**
     * The treatProjectSection entry replaces currentBean and fills the whole row set and the total; the
     * other indices set a single text and write the chosen name into the current bean, creating one
     * if needed.
     */
    public void showCachedBean(int index) {
        if (beanCache!=null){
            DrugBean bean=beanCache.get(index);
            if (bean!=null){
                if (index== Constants.treatProjectSection){
                    currentBean=bean;
                    tvProject.setText(bean.getName());
                    tvSize.setText(bean.getUnit());
                    tvSection.setText(bean.getSection());
                    tvSample.setText(bean.getSample());
                    tvRunDept.setText(bean.getRunDept());
                    tvPrice.setText(bean.getPrice()+"");
                    // Uses the bean just set and whatever number is typed. With price 15 and
                    // number 2 it shows 30.
                    updateTotal();
                }else if (index==Constants.treatSizeSection){
                    tvSize.setText(bean.getName());
                    getOrCreateBean().setSpecification(bean.getName());
                }else if (index==Constants.treatBodyPartSection){
                    tvSection.setText(bean.getName());
                    getOrCreateBean().setSection(bean.getName());
                }else if (index==Constants.treatSampleSection){
                    tvSample.setText(bean.getName());
                    getOrCreateBean().setSample(bean.getName());
                }else if (index==Constants.treatRunDeptSection){
                    tvRunDept.setText(bean.getName());
                    getOrCreateBean().setRunDept(bean.getName());
                }
            }
        }
    }

    /**
     * Does nothing without a bean. Price 20 with an empty number shows 20. Text that
     * Integer.valueOf cannot parse, such as a number too long for an int, blanks the total.
     */
    public void updateTotal() {
        if (currentBean==null) return;
        try {
            tvTotal.setText(currentBean.getPrice()*(Integer.valueOf(getNumber()))+"");
        }catch (NumberFormatException e){
            tvTotal.setText("");
        }
    }

    public void setType(int type) {
        this.type=type;
        updateNumberHint();
    }
    /**
     * Every order type gets the same hint.
     */
    private void updateNumberHint() {
        etNumber.setHint(mContext.getString(R.string.txt_input_number));
    }

    public DrugBean getCachedBean(int index) {
        // Returns null when nothing is cached for that index.
        return beanCache.get(index);
    }

    public void cacheBean(int index, DrugBean cachedDrug) {
        beanCache.put(index,cachedDrug);
    }

    private void setEditTextNoInput(EditText editText) {
        if (editText != null) {
            editText.setCursorVisible(false);
            editText.setFocusable(false);
            editText.setClickable(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here stops a running rotation on an arrow that is no longer attached to a
        // window.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        super.onDetachedFromWindow();
    }

    public void setCallback(TreatmentProjectView.AddProjectCallback callback) {
        this.callback=callback;
    }


}
