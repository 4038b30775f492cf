/*
 * Personal centre tab fragment that acts as the view of a PersonalCenterFgPresenter: it finds the
 * user, card, certification, version and notify-switch views and hands them out through its
 * getters, so that the presenter's bindData can fill them. initData creates the presenter with
 * this fragment as its view, subscribes it and binds the data. The version row, the log-out button
 * and the doctor-notify switch pass their events to the presenter. The certification text is
 * worked out here from the logged-in user. The presenter is unsubscribed when the fragment is
 * destroyed.
 */
package com.dj.health.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dj.health.R;
import com.dj.health.bean.UserInfo;
import com.dj.health.operation.inf.IPersonalCenterFgPresenter;
import com.dj.health.operation.presenter.PersonalCenterFgPresenter;
import com.dj.health.tools.login.LoginManager;
import com.dj.health.utils.StringUtil;
import com.ha.cjy.common.ui.base.BaseFragment;
import com.ha.cjy.common.ui.widget.SwitchButton;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's personal centre tab: the user, the entries, the version and log out.
 */
public class PersonalCenterFragment extends BaseFragment implements IPersonalCenterFgPresenter.IView {
    private ImageView ivAvatar;
    private TextView tvName;
    private TextView tvPhone;
    private TextView tvCardno;
    private TextView tvCertify;
    private TextView tvVersion;
    private SwitchButton switchDoctorNotify;
    private LinearLayout layoutContainer;
    /**
     * The fragment owns this list and hands it out through getLayoutViews; nothing in this class
     * adds to it.
     */
    private final List<View> layoutViews = new ArrayList<>();
    private PersonalCenterFgPresenter presenter;

    @Override
    public int getFragmentLayoutId() {
        return R.layout.fragment_personal_center;
    }

    @Override
    public void getBundleData(Bundle bundle) {
    }

    @Override
    public void initView() {
        ivAvatar = findViewById(R.id.iv_avatar);
        tvName = findViewById(R.id.tv_name);
        tvPhone = findViewById(R.id.tv_phone);
        tvCardno = findViewById(R.id.tv_cardno);
        tvCertify = findViewById(R.id.tv_certify);
        tvVersion = findViewById(R.id.tv_version);
        switchDoctorNotify = findViewById(R.id.switch_doctor_notify);
        layoutContainer = findViewById(R.id.layout_container);
    }

    @Override
    public void initData() {
        presenter = new PersonalCenterFgPresenter(mContext, this);
        presenter.subscribe();
        presenter.bindData();
    }

    @Override
    public void initListener() {
        findViewById(R.id.layout_version).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.clickVersion();
            }
        });
        findViewById(R.id.btn_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.clickLogout();
            }
        });
        switchDoctorNotify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The new checked state is passed on each time the switch changes.
                presenter.openDoctorNotify(isChecked);
            }
        });
    }

    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public void onClickLoadEmpty() {
    }

    @Override
    public void onClickLoadFailed() {
    }

    @Override
    public SwitchButton getDoctorNotifyButton() {
        return switchDoctorNotify;
    }

    @Override
    public ImageView getUserAvatar() {
        return ivAvatar;
    }

    @Override
    public TextView getUserName() {
        return tvName;
    }

    @Override
    public TextView getUserPhone() {
        return tvPhone;
    }

    /**
     * Real-name certified once the user has a card number.
     */
    @Override
    public void setCertifyText() {
        // Reads the user from LoginManager, not from the presenter. With no user, or a null or
        // empty cardNumber, the text is the uncertified string.
        UserInfo user = LoginManager.getInstance().getUser();
        boolean certified = user != null && !StringUtil.isEmpty(user.cardNumber);
        tvCertify.setText(certified ? R.string.txt_certified : R.string.txt_uncertified);
    }

    @Override
    public void setVersion(String version) {
        tvVersion.setText(version);
    }

    @Override
    public List<View> getLayoutViews() {
        return layoutViews;
    }

    @Override
    public TextView getCardno() {
        return tvCardno;
    }

    @Override
    public LinearLayout getLayoutContainer() {
        return layoutContainer;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is null if the fragment is destroyed before initData ran.
        if (presenter != null) {
            presenter.unsubscribe();
        }
    }
}
