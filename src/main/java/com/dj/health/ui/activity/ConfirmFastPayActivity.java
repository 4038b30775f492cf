/*
 * Confirms a fast payment. The launching Intent supplies the patient id, total, insurance and
 * self-pay amounts, order numbers, and has-drug and chronic flags. The amounts and hint are shown,
 * and a ConfirmFastPayPresenter is bound with the ids. The pickup-way and pay-way radio groups,
 * the address row and the pay button forward to the presenter. The presenter answers through
 * setMoney, isCanSend, showAddress, setAddress and showAddressRootLayout. initData writes into
 * views found by initView, so initView must run first, and the presenter created in initData must
 * exist before any listener fires.
 */
package com.dj.health.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dj.health.R;
import com.dj.health.bean.AddressInfo;
import com.dj.health.operation.inf.IConfirmFastPayContract;
import com.dj.health.operation.presenter.ConfirmFastPayPresenter;
import com.dj.health.views.dialog.TipsDialog;
import com.ha.cjy.common.ui.base.BaseActivity;
import com.ha.cjy.common.ui.widget.ExpandableTextView;

/**
 * 快捷支付
 * */
public class ConfirmFastPayActivity extends BaseActivity implements View.OnClickListener, IConfirmFastPayContract.IView {


    private ImageView btnBack;
    private ImageView btnAction;
    private TextView tvTitle;

    private TextView tvWarn;
    private ExpandableTextView tvHint;

    private TextView tvTotal;
    private TextView tvMiAmount;
    private TextView tvSelfAmount;

    private RadioGroup rgPayWay;

    private Button btnPay;
    private TextView tvMoney;

    private RadioGroup rgSelectGetType;

    private LinearLayout layoutGetType;

    private RelativeLayout layoutPostAddress;
    private TextView tvPatient;
    private TextView tvAddress;
    private TextView tvZiquHint;
    private boolean isOpenPost = true;
    private boolean isChronic;
    /**
     * Created in initData; every listener and onDestroy call it.
     */
    private IConfirmFastPayContract.IPresenter presenter;

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_confirm_fast_pay  );
    }

    @Override
    public void initData() {

        Intent intent = getIntent();

        // Missing string extras come back null and missing boolean extras false.
        String patientId = intent.getStringExtra( "data_patient_id" );

        String universalAmount = intent.getStringExtra( "data_money" );
        String miUniversalAmount = intent.getStringExtra( "data_mi_money" );
        String selfUniversalAmount = intent.getStringExtra( "data_self_money" );

        String orderNos = intent.getStringExtra( "data_order_nos" );
        boolean hasDrug = intent.getBooleanExtra("data_has_drug",false);
        isChronic = intent.getBooleanExtra("data_is_Chronic",false);
        Log.d("dev","isChronic="+isChronic);
        // The pickup-way section is shown only when the order has a drug.
        showAddressRootLayout(hasDrug);

        tvTotal.setText( getString( R.string.txt_pay_price , universalAmount ) );

        tvMiAmount.setText( getString( R.string.txt_pay_price , miUniversalAmount ) );

        tvSelfAmount.setText( getString( R.string.txt_pay_price , selfUniversalAmount ) );

        // Chronic orders get a different hint text; both are parsed as HTML.
        if (isChronic) {
            tvHint.setText(Html.fromHtml(getString(R.string.txt_fast_pay_chronic_hit)));
        }else{
            tvHint.setText( Html.fromHtml( getString( R.string.txt_fast_pay_hint ) ) );
        }

        presenter = new ConfirmFastPayPresenter( this , this );

        presenter.subscribe();

        // Bound after subscribe; hasDrug is passed on as well.
        presenter.bindData( patientId , universalAmount , orderNos , hasDrug);

        // The change listener is not set yet, so the presenter is told "1" directly here for the
        // default choice.
        if (hasDrug){
            rgSelectGetType.check(R.id.rb_hosiptal);
            presenter.clickTakeMedWay("1");
        }

    }

    @Override
    public void initView() {

        btnBack = findViewById( R.id.btn_back );

        tvTitle = findViewById( R.id.tv_title );

        tvTitle.setText( getString( R.string.txt_settle_pay ) );

        btnAction = findViewById( R.id.btn_action );

        btnAction.setVisibility( View.GONE );

        tvWarn = findViewById( R.id.tv_warn );

        tvWarn.setText( Html.fromHtml( getString( R.string.txt_pay_countdown_hint ) ) );

        tvHint = findViewById( R.id.tv_hint );

        tvTotal = findViewById(  R.id.tv_total_money );

        tvMiAmount = findViewById( R.id.tv_yb_money );

        tvSelfAmount = findViewById( R.id.tv_zifei_money );

        btnPay = findViewById( R.id.btn_pay );

        tvMoney = findViewById( R.id.tv_money );

        layoutGetType = findViewById( R.id.layout_get_type );

        rgSelectGetType = findViewById( R.id.rg_get_type );

        layoutPostAddress = findViewById( R.id.layout_post_address );

        tvPatient = findViewById( R.id.tv_patient );

        tvAddress = findViewById( R.id.tv_address );

        tvZiquHint = findViewById( R.id.tv_ziqu_hint );

        rgPayWay = findViewById( R.id.rg_pay_way );

    }

    @Override
    public void initListener() {

        btnBack.setOnClickListener( this );
        btnPay.setOnClickListener( this );
        layoutPostAddress.setOnClickListener( this );

        // Hospital pickup hides the address at once, but post pickup does not show it here; the
        // address appears only when the presenter calls showAddress or isCanSend with true.
        rgSelectGetType.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged( RadioGroup radioGroup , int checkedId ) {

                        // Hospital pickup is "1", post pickup "2".
                        if( checkedId == R.id.rb_hosiptal ){

                            showAddress( false );
                            presenter.clickTakeMedWay( "1" );

                        }else if( checkedId == R.id.rb_post ){

                            presenter.clickTakeMedWay( "2" );

                        }

                    }
                } );

        rgPayWay.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged( RadioGroup radioGroup , int checkedId ) {



                        // Each pay-way button sends its Chinese label as the pay type: advance
                        // deposit, medical insurance, Alipay or WeChat Pay.
                        if( checkedId == R.id.rb_yujiaojin ){

                            presenter.clickPayType( "预交金支付" );
                        }else if( checkedId == R.id.rb_yibaoka ){

                            presenter.clickPayType( "医保支付" );
                        }else if( checkedId == R.id.rb_zhifubao ){
                            presenter.clickPayType( "支付宝支付" );

                        }else if( checkedId == R.id.rb_weixin ){

                            presenter.clickPayType( "微信支付" );
                        }
                    }
                } );

    }

    @Override
    public void setMoney( String money ) {

        // A null amount is shown as empty text.
        tvMoney.setText( null == money ? "" : money );

    }

    @Override
    public void isCanSend( boolean isSend , String message ) {

        // When posting is refused, the address row is hidden and the hospital button is checked.
        // That fires the pickup listener, so the presenter also receives "1" and
        // showAddress(false). A one-button tip dialog then shows the message.
        showAddress( isSend );

        if( !isSend ){

            RadioButton radioButton = findViewById( R.id.rb_hosiptal );

            radioButton.setChecked( true );

            TipsDialog.showDialog( this )
                    .bindData( "温馨提示" , message )
                    .setOnlyOk();
        }

    }

    @Override
    public void showAddress( boolean isShowPost ) {

        if( isShowPost ){

            layoutPostAddress.setVisibility( View.VISIBLE );
        }else{

            layoutPostAddress.setVisibility( View.GONE );
        }

    }

    @Override
    public void onClick( View v ) {

        switch( v.getId() ){

            case R.id.btn_back :
                finish();
                break;
                
            case R.id.layout_post_address:
                
                presenter.clickAddress();
                
                break;
                
            case R.id.btn_pay:

                presenter.clickPay();

                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {

        presenter.unsubscribe();
        super.onDestroy();
    }

    @Override
    public void setAddress(AddressInfo item) {

        // Name and phone are put into an HTML-formatted string; the second line shows the full
        // address built by the AddressInfo.
        tvPatient.setText(Html.fromHtml(getString(R.string.txt_item_patient_address, item.name, item.phone)));

        tvAddress.setText(item.getFullAddress());
    }

    @Override
    public void showAddressRootLayout(boolean isShow) {

        if (isShow){
            layoutGetType.setVisibility(View.VISIBLE);
        }else {
            layoutGetType.setVisibility(View.GONE);
        }
    }
}
