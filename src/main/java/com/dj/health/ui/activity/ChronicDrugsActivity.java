/*
 * Shows the diseases and drugs of a chronic prescription passed in the intent, and hands the
 * submit tap to ChronicDrugsPresenter. The activity only displays data. initData creates the
 * presenter and gives it the Parcelable stored under DATA_INFO. The presenter then calls back
 * setDiseases and setDrugs, and it reaches the drug rows through getLayoutDrugs. The submit
 * listener depends on initData having already created the presenter.
 */
package com.dj.health.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dj.health.R;
import com.dj.health.bean.ChronicDrugInfo;
import com.dj.health.bean.ChronicPrescInfo;
import com.dj.health.operation.inf.IChronicDrugsContract;
import com.dj.health.operation.presenter.ChronicDrugsPresenter;
import com.ha.cjy.common.ui.base.BaseActivity;

import java.util.List;

/**
 * Applying for a chronic-disease prescription, step 3: the diseases and drugs to confirm and
 * submit.
 */
public class ChronicDrugsActivity extends BaseActivity implements IChronicDrugsContract.IView {
    /**
     * Intent extra key for the Parcelable that is passed unchanged to presenter.bindData.
     */
    public static final String DATA_INFO = "data_info";

    private TextView tvDiseases;
    private LinearLayout layoutDrugs;
    private ChronicDrugsPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chronic_drugs);
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.txt_confirm_drugs);
        tvDiseases = findViewById(R.id.tv_diseases);
        layoutDrugs = findViewById(R.id.layout_drugs);
    }

    @Override
    public void initData() {
        // The activity is both the context and the view of the presenter, and the presenter calls
        // back into it.
        presenter = new ChronicDrugsPresenter(this, this);
        presenter.bindData(getIntent().getParcelableExtra(DATA_INFO));
    }

    @Override
    public void initListener() {
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.clickSubmit();
            }
        });
    }

    @Override
    public void setDiseases(String diseases) {
        // The disease text fills the placeholder of txt_chronic_diseases, so its wording and
        // position come from that string resource.
        tvDiseases.setText(getString(R.string.txt_chronic_diseases, diseases));
    }

    /**
     * A row a drug; the orders are kept as the layout's tag, which the presenter submits.
     */
    @Override
    public void setDrugs(List<ChronicPrescInfo> data) {
        // The tag must be set before the rows are drawn, so the layout and its list stay together
        // even when the list is null and no rows appear.
        layoutDrugs.setTag(data);
        showDrugs(layoutDrugs, data);
    }

    @Override
    public LinearLayout getLayoutDrugs() {
        return layoutDrugs;
    }

    /**
     * A text row for each drug of the orders.
     */
    static void showDrugs(LinearLayout layout, List<ChronicPrescInfo> orders) {
        // Clearing first means each call replaces the rows instead of adding to them, and a null
        // list leaves the layout empty.
        layout.removeAllViews();
        if (orders == null) {
            return;
        }
        for (ChronicPrescInfo order : orders) {
            // An order with a null drug list adds no rows, and the loop moves on to the next
            // order.
            if (order.drugs == null) {
                continue;
            }
            for (ChronicDrugInfo drug : order.drugs) {
                // Inflating with the layout as parent but attachToRoot false gives the row its
                // layout params, and addView then attaches it.
                TextView row = (TextView) LayoutInflater.from(layout.getContext())
                        .inflate(R.layout.item_chronic_drug_text, layout, false);
                // For example, name "Aspirin", spec "100mg", amount 2 and unit "box" give the row
                // "Aspirin  100mg  ×2box".
                row.setText(drug.name + "  " + drug.spec + "  ×" + drug.amount + drug.unit);
                layout.addView(row);
            }
        }
    }
}
