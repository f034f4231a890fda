/*
 * Shows the help screen about when a swiped-card payment arrives: the top bar's left button closes
 * it, the first hint comes from a string resource, the second is fixed text, and the third is
 * removed from the layout.
 */
package com.ixdevo.android.saobei.ui.proceeds.swipingCardPay.swipingCardHelp;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseActivity;
import com.ixdevo.android.saobei.widget.customView.TopBar;

public class ArriveTimeHelpActivity extends BaseActivity {

    /**
     * Taken from the launching intent's "type" extra, or 0 when the extra is absent; the help menu
     * sends 0.
     */
    private int helpType;

    private void setupViews() {
        TopBar topBar = findViewById(R.id.topBar);
        topBar.setTextViewTitle(getString(R.string.title_help_center));
        topBar.setOnTopClickListener(new TopBar.OnTopClickListener() {
            @Override
            public void onLeftClick(View v) {
                finish();
            }

            @Override
            public void onRightClick(View v) {

            }
        });

        ((TextView) findViewById(R.id.tv_hint1)).setText(getString(R.string.t1_avalible_time_f1));

        ((TextView) findViewById(R.id.tv_hint2)).setText("立即到账(5分钟内到账，24小时可用)");
        ((TextView) findViewById(R.id.tv_hint3)).setVisibility(View.GONE);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setupViews, whose findViewById calls only find views in this inflated
        // layout.
        setContentView(R.layout.activity_page_arrive_time_help);

        helpType = getIntent().getIntExtra("type", 0);

        setupViews();
    }
}
