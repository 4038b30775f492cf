/*
 * Hosts the multi-order screen: a row of order-type tabs above a pager of fragments, with a
 * presenter that holds the logic and updates the screen through the IView methods here. initData
 * reads the edit flag, registration id and bill from the launching intent. It then creates the
 * shared fragment list and starts the presenter. getFragments hands that list to the presenter,
 * and notifyFragmentsChanged, showOrderTypes, showPatient and setTabSelected are how the presenter
 * changes the screen. Tab clicks go to presenter.selectTab and the submit button goes to
 * presenter.submit, so tab position i and pager page i must stand for the same order type.
 */
package com.dj.drawbill.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dj.drawbill.R;
import com.dj.drawbill.bean.BillBean;
import com.dj.drawbill.bean.OrderTypeInfo;
import com.dj.drawbill.bean.PatientInfo;
import com.dj.drawbill.constants.Constants;
import com.dj.drawbill.operation.inf.IMultiOpenBillContract;
import com.dj.drawbill.operation.presenter.MutilOpenBillPresenter;
import com.ha.cjy.common.ui.base.BaseActivity;
import com.ha.cjy.common.ui.base.BaseFragment;
import com.ha.cjy.common.ui.widget.FragmentPagerAdapter;
import com.ha.cjy.common.ui.widget.ViewPagerSlide;
import com.ha.cjy.common.util.GlideUtil;
import com.ha.cjy.common.util.ScreenUtil;
import com.ha.cjy.common.util.viewpager.CommonFragmentViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MultiOpenBillActivity extends BaseActivity implements View.OnClickListener, IMultiOpenBillContract.IView {

    private TextView cancelButton;
    private TextView submitButton;

    private TextView titleText;

    private ImageView avatarImage;
    private TextView patientNameText;
    private TextView cardNumberText;
    private LinearLayout orderTypeLayout;

    private ViewPagerSlide viewPager;

    /**
     * Created in initData; onClick, every tab listener and onDestroy dereference it, so none of
     * them may run before initData.
     */
    private IMultiOpenBillContract.IPresenter presenter;

    /**
     * One list instance for the whole activity: the presenter gets it from getFragments and each
     * pager adapter reads it directly, so adding to it is seen by both.
     */
    private List<BaseFragment> fragments;
    private CommonFragmentViewPagerAdapter pagerAdapter;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_open_bill);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        //判断是否编辑模式
        boolean isEditStatus = intent.getBooleanExtra(Constants.isEditKey,  false);
        //挂号Id
        String reservationId = intent.getStringExtra(Constants.reservationIdKey);
        BillBean info = intent.getParcelableExtra(Constants.infoKey);

        // The list must exist before the presenter is initialised. getFragments hands out this
        // same list, and notifyFragmentsChanged reads its size.
        ensureFragments();

        presenter = new MutilOpenBillPresenter(this, this);
        // start runs before init, and init receives the intent values read above; a missing string
        // or parcelable extra arrives as null.
        presenter.start();
        presenter.init(reservationId, info, isEditStatus);
    }

    private void ensureFragments() {
        if (this.fragments == null) {
            this.fragments = new ArrayList<>();
        }
    }


    @Override
    public void notifyFragmentsChanged() {
        // Builds a new adapter over the shared list each time it is called. The offscreen limit is
        // set to the list size so every page stays loaded; with 4 fragments the limit is 4.
        // viewPager comes from initView, which must have run first.
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager(), fragments);
        // 设置预加载页数值
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void initView() {
        //标题栏
        cancelButton = findViewById(R.id.btn_cancel);
        submitButton = findViewById(R.id.btn_submit);
        titleText = findViewById(R.id.tv_title);
        titleText.setText(getString(R.string.txt_default_title));

        avatarImage = findViewById(R.id.iv_patient_avatar);
        patientNameText = findViewById(R.id.tv_patient_name);
        cardNumberText = findViewById(R.id.tv_card_number);
        orderTypeLayout = findViewById(R.id.layout_ordertype);

        //ViewPager
        viewPager = findViewById(R.id.viewpager);
        //不能手动滑动切换，只能点击切换
        viewPager.setSlide(false);
        //前后切换，不带动画
        viewPager.setSmoothScroll(false);
    }

    @Override
    public void initListener() {
        cancelButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel just closes the screen, with nothing sent to the presenter.
        if (id == R.id.btn_cancel) {
            finish();
        } else if (id == R.id.btn_submit) {
            presenter.submit();
        }
    }

    @Override
    public List<BaseFragment> getFragments() {
        return fragments;
    }

    @Override
    public void showPatient(PatientInfo patientInfo) {
        patientNameText.setText(patientInfo.name);
        cardNumberText.setText(Html.fromHtml(getString(R.string.txt_patient_cardnumber, patientInfo.cardNumber)));
        GlideUtil.loadImage(this, avatarImage, patientInfo.avatar, R.drawable.default_avatar_rect);
    }

    @Override
    public void setTabSelected(int index, boolean isSelected, OrderTypeInfo orderTypeInfo) {
        // index is a child position in orderTypeLayout, so it must be below the number of tabs
        // added by showOrderTypes; otherwise getChildAt returns null and the next line throws.
        View item = orderTypeLayout.getChildAt(index);
        TextView textView = item.findViewById(R.id.tv_ordertype);

        // Selected tabs are red, 18sp and padded 8dp vertically; unselected tabs are 16sp with
        // 10dp. Only the selected branch reads orderTypeInfo, to set the title, and moves the
        // pager to the same index without animation because smooth scroll is off. A deselect call
        // may therefore pass a null orderTypeInfo.
        if (isSelected) {
            textView.setTextColor(getResources().getColor(R.color.color_home_red));
            textView.setTextSize(18);
            textView.setPadding(ScreenUtil.dip2px(this, 10f), ScreenUtil.dip2px(this, 8f), ScreenUtil.dip2px(this, 10f), ScreenUtil.dip2px(this, 8f));
            setTitleText(getString(R.string.txt_multi_open_bill_title, orderTypeInfo.getName()));
            viewPager.setCurrentItem(index);
        } else {
            textView.setTextColor(getResources().getColor(R.color.color_black_4a));
            textView.setTextSize(16);
            textView.setPadding(ScreenUtil.dip2px(this, 10f), ScreenUtil.dip2px(this, 10f), ScreenUtil.dip2px(this, 10f), ScreenUtil.dip2px(this, 10f));
        }

    }

    public void setTitleText(String title) {
        titleText.setText(title);
    }

    @Override
    public void showOrderTypes(List<OrderTypeInfo> orderTypes) {
        // Adds one inflated tab per order type to whatever children the layout already has, so tab
        // indices match list positions only when the layout starts empty.
        final int size = orderTypes.size();
        for (int i = 0; i < size; i++) {

            final OrderTypeInfo info = orderTypes.get(i);

            View view = LayoutInflater.from(this).inflate(R.layout.view_ordertype, null);
            TextView textView = view.findViewById(R.id.tv_ordertype);
            View viewLine = view.findViewById(R.id.view_line);

            textView.setText(info.getName());
            //最后一个不显示分隔线
            if (i == size - 1) {
                viewLine.setVisibility(View.GONE);
            } else {
                viewLine.setVisibility(View.VISIBLE);
            }

            // Copies i into a final local so each listener reports its own tab index rather than
            // the loop's last value.
            final int position = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    presenter.selectTab(position);
                }
            });

            orderTypeLayout.addView(view);
        }
    }


    @Override
    protected void onDestroy() {
        // Stops the presenter before the activity's own teardown in super.onDestroy.
        presenter.stop();
        super.onDestroy();

    }
}
