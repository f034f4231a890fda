/*
 * Screen that hosts SignatureFragment for the swipe-card flow, passing it the amount and order id
 * from the starting intent. The fragment is added on a fresh start, or after a restore if it is
 * missing, so recreation does not stack a second copy.
 */
package com.ixdevo.android.saobei.ui.proceeds.swipingCardPay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseActivity;

public class SwipingCardProcess3SignatureActivity extends BaseActivity {

    /**
     * orgCode4Hme is stored under "ORDER_ID", which is the key onCreate reads back.
     */
    public static void start(Context context, String amount, String orgCode4Hme) {
        Intent intent = new Intent(context, SwipingCardProcess3SignatureActivity.class);
        intent.putExtra("AMOUNT", amount);
        intent.putExtra("ORDER_ID", orgCode4Hme);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_launch);

        // Both values stay null if there is no intent, and the fragment is then created with
        // nulls.
        String amount = null;
        String orgCode4Hme = null;
        Intent intent = getIntent();
        if (intent != null) {
            amount = getIntent().getStringExtra("AMOUNT");
            orgCode4Hme = getIntent().getStringExtra("ORDER_ID");
        }
        if (savedInstanceState == null || findFragment(SignatureFragment.class) == null) {
            loadRootFragment(R.id.layoutFragment, SignatureFragment.newInstance(amount, orgCode4Hme));
        }
    }

}
