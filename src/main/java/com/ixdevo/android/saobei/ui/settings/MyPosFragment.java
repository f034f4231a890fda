/*
 * Offers three entries for the payment terminal. The connect entry pushes PosConnectFragment2, and
 * the other two open web pages whose URLs come from H5HostEncode.buildBuyPos and buildPosExs. All
 * wiring happens once in initViews, which onViewCreated calls, and the top bar's left button pops
 * this fragment.
 */
package com.ixdevo.android.saobei.ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevo.android.qpayappdo.codec.H5HostEncode;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseFragment;
import com.ixdevo.android.saobei.ui.proceeds.swipingCardPay.PosConnectFragment2;
import com.ixdevo.android.saobei.widget.customView.CommonSelectInputView;
import com.ixdevo.android.saobei.widget.customView.TopBar;

public class MyPosFragment extends BaseFragment {

    /**
     * Returns a fragment with an empty argument bundle, since the screen reads no arguments.
     */
    public static MyPosFragment newInstance(){
        Bundle args = new Bundle();
        MyPosFragment fragment = new MyPosFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_page_my_pos, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * The views are local variables rather than fields, so nothing outside this method can reach
     * them after setup.
     */
    public void initViews(View view){
        TopBar topbar = (TopBar) view.findViewById(R.id.topBar);
        topbar.setTextViewTitle(getString(R.string.title_my_pos));
        topbar.setOnTopClickListener(new TopBar.OnTopClickListener() {
            @Override
            public void onLeftClick(View v) {
                pop();
            }

            @Override
            public void onRightClick(View v) {

            }
        });

        CommonSelectInputView connectPosView = (CommonSelectInputView) view.findViewById(R.id.viewConnectPos);
        CommonSelectInputView buyPosView = (CommonSelectInputView) view.findViewById(R.id.viewBuyPos);
        CommonSelectInputView posExsView = (CommonSelectInputView) view.findViewById(R.id.viewPosExs);

        connectPosView.setLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pushes the connection screen on top of this fragment instead of replacing it.
                start(PosConnectFragment2.newInstance());
            }
        });
        buyPosView.setLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each web entry pairs a URL built by H5HostEncode with a title string passed to
                // openWebView.
                openWebView(H5HostEncode.buildBuyPos(), getString(R.string.title_i_want_pos));
            }
        });

        posExsView.setLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWebView(H5HostEncode.buildPosExs(), getString(R.string.title_pos_exs));
            }
        });

    }

}
