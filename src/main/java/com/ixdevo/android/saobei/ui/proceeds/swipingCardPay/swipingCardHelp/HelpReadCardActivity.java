/*
 * Offers a help menu with two rows; tapping a row opens either the card-swipe help or the
 * arrival-time help, and both rows are handled by the one onClick below.
 */
package com.ixdevo.android.saobei.ui.proceeds.swipingCardPay.swipingCardHelp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseActivity;
import com.ixdevo.android.saobei.widget.customView.CommonSelectInputView;
import com.ixdevo.android.saobei.widget.customView.TopBar;

public class HelpReadCardActivity extends BaseActivity implements View.OnClickListener{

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

        CommonSelectInputView viewSwipingCardHelp = findViewById(R.id.viewSwipingCardHelp);
        CommonSelectInputView viewArriveTimeHelp = findViewById(R.id.viewArriveTimeHelp);

        // Both rows share this activity as their listener, so onClick tells them apart by view id.
        viewSwipingCardHelp.setOnClickListener(this);
        viewArriveTimeHelp.setOnClickListener(this);
    }

    @Override
    public void onClick(View view){
        Intent intent = new Intent();

        switch (view.getId()) {
            case R.id.viewSwipingCardHelp:
                //刷卡帮助
                intent.setClass(this, SwipeCardHelpActivity.class);
                break;
            case R.id.viewArriveTimeHelp:
                //到账时间
                intent.setClass(this, ArriveTimeHelpActivity.class);
                // The target reads this extra into its helpType field, and it also falls back to 0
                // when the extra is absent.
                intent.putExtra("type", 0);
                break;
            default:
                // Any other view leaves the intent without a target, so the method returns before
                // startActivity.
                return;
        }
        // If the target activity is already in the task, the activities above it are closed and it
        // is brought forward instead of being stacked again.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_read_card_help);
        setupViews();
    }
}
