/*
 * Drives the Bluetooth POS search screen, where the user lists found devices, picks one to
 * connect, and the fragment returns RESULT_OK once connected. onCreateView creates the
 * BluetoothConnectPresenter, onViewCreated binds views and the retry and no-POS links, and
 * onLazyInitView starts the first search. The presenter then reports through the View2 callbacks:
 * initData shows the searching state, showDevices fills the list, setScanResult shows the outcome,
 * and loadData closes the page. onDestroyView releases the presenter and drops the adapter so that
 * a new view gets a new one.
 */
package com.ixdevo.android.saobei.ui.proceeds.swipingCardPay;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevo.android.qpayappdo.codec.H5HostEncode;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseFragment;
import com.ixdevo.android.saobei.ui.pager.holder.BaseRecyclerAdapter;
import com.ixdevo.android.saobei.ui.pager.holder.EmptyViewHolder;
import com.ixdevo.android.saobei.ui.pager.holder.HeaderViewHolder;
import com.ixdevo.android.saobei.ui.pager.holder.TextViewHolder;
import com.ixdevo.android.saobei.ui.proceeds.swipingCardPay.presenter.BluetoothConnectContract;
import com.ixdevo.android.saobei.ui.proceeds.swipingCardPay.presenter.BluetoothConnectPresenter;
import com.ixdevo.android.saobei.util.ListUtil;
import com.ixdevo.android.saobei.util.SpannableUtil;
import com.ixdevo.android.saobei.widget.customView.TopBar;

import java.util.ArrayList;

/**
 * Pos connect fragment
 * 蓝牙连接 Fragment
 */
public class PosConnectFragment extends BaseFragment implements BluetoothConnectContract.View2 {
    TopBar topBar;
    ProgressBar progressBar;
    TextView statusText;
    TextView tipsText;
    RecyclerView posList;
    TextView retryButton;
    ImageView finishImage;
    RelativeLayout statusLayout;
    TextView withoutPosText;

    /**
     * Created in onCreateView. Each search, connect and release call goes through it.
     */
    private BluetoothConnectContract.Presenter presenter;

    /**
     * Kept across showDevices calls and set back to null in onDestroyView, because it is bound to
     * the RecyclerView of the current view.
     */
    private BaseRecyclerAdapter<BluetoothDevice> deviceAdapter;

    public static PosConnectFragment newInstance(){
        return new PosConnectFragment();
    }

    private void initView(View v){
        topBar = (TopBar) v.findViewById(R.id.topBar);
        topBar.setTextViewTitle(getString(R.string.title_pos_connect));
        topBar.setOnTopClickListener(new TopBar.OnTopClickListener() {
            @Override
            public void onLeftClick(View topLeftView) {
                pop();
            }

            @Override
            public void onRightClick(View topRightView) {

            }
        });

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        finishImage = (ImageView) v.findViewById(R.id.progressFinish);
        statusText = (TextView) v.findViewById(R.id.tvProgressStatus);
        tipsText = (TextView) v.findViewById(R.id.tvStatusTips);
        retryButton = (TextView) v.findViewById(R.id.tvRetry);
        statusLayout = (RelativeLayout) v.findViewById(R.id.layoutProgressStatus);
        withoutPosText = (TextView) v.findViewById(R.id.tvWithoutPos);

        // 基本配置
        com.github.ybq.android.spinkit.style.FadingCircle sprite = new com.github.ybq.android.spinkit.style.FadingCircle();
        sprite.setColor(getResources().getColor(R.color.saoBeiThemeColor));
        // Replaces the default indeterminate spinner with a themed FadingCircle. It is visible
        // while searching, as set by initData.
        progressBar.setIndeterminateDrawable(sprite);

        posList = (RecyclerView) v.findViewById(R.id.listSearchedPos);
        posList.setLayoutManager(new LinearLayoutManager(_mActivity));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(_mActivity, LinearLayoutManager.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.bg_recyclerview_common_divider));
        posList.addItemDecoration(dividerItemDecoration);

        // Colors part of the no-POS hint. The link opens the member-centre page in a web view.
        withoutPosText.setText(SpannableUtil.formatStrColor(getString(R.string.tips_without_pos), -827562, 7, 12));
        withoutPosText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebView(H5HostEncode.buildMemberCenter(), getString(R.string.title_member_center));
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry starts a fresh search. The presenter reports its progress back through
                // initData, showDevices and setScanResult.
                presenter.searchDevices(_mActivity);
            }
        });
    }

    /**
     * Sets the status title and the hint line together, so the two always describe the same state.
     */
    public void showStatus(final String statusName, final String statusTips) {
        statusText.setText(statusName);
        tipsText.setText(statusTips);
    }

    @Override
    public void showDevices(final ArrayList<BluetoothDevice> list) {
        // With an empty or null list, the list is hidden and the no-POS link shown instead. The
        // adapter's own empty view is disabled below, so this link is the only empty state.
        boolean listEmpty = ListUtil.isListNull(list);

        posList.setVisibility(listEmpty ? View.GONE : View.VISIBLE);
        withoutPosText.setVisibility(listEmpty ? View.VISIBLE : View.GONE);

        // The adapter is created on the first call for each view. Later calls only swap its data,
        // so the header and item layouts are set once per view.
        if (deviceAdapter == null) {
            deviceAdapter = new BaseRecyclerAdapter<BluetoothDevice>(list, new BaseRecyclerAdapter.Builder()
                    .setEmptyEnabled(false)
                    .setHeaderLayout(R.layout.list_header_pos_connect)
                    .setItemLayout(R.layout.list_item_pos_connect)) {

                @Override
                public void convertItem(TextViewHolder holder, int position, final BluetoothDevice device) {
                    // Each row captures its own device, so tapping Connect passes exactly that
                    // device to presenter.connectDevice.
                    holder.setText2(R.id.tvPosName, device.getName());
                    holder.getView(R.id.tvConnect).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 开始建立连接
                            presenter.connectDevice(_mActivity, device);
                        }
                    });
                }

                @Override
                public void convertHeaderItem(HeaderViewHolder headerViewHolder, int position) {

                }

                @Override
                public void convertEmpty(EmptyViewHolder holder) {

                }
            };

            posList.setAdapter(deviceAdapter);
        } else {
            deviceAdapter.setDatas(list);
            deviceAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setScanResult(boolean isConnected) {
        // Ends the searching state started by initData. The icon, status texts and retry button
        // all follow the one isConnected flag.
        progressBar.setVisibility(View.GONE);
        finishImage.setVisibility(View.VISIBLE);
        finishImage.setImageResource(isConnected ? R.mipmap.audit_succeed : R.mipmap.audit_fail_return);
        retryButton.setVisibility(isConnected ? View.GONE : View.VISIBLE);

        showStatus(isConnected ? getString(R.string.hint_searched_pos) : getString(R.string.hint_not_found_pos),
                isConnected ? getString(R.string.hint_please_connect_pos) : getString(R.string.hint_please_ensure_pos_open));

        // Overrides the link visibility that showDevices set, so whichever of the two runs last
        // decides whether the link shows.
        withoutPosText.setVisibility(isConnected ? View.GONE : View.VISIBLE);
    }

    @Override
    public void initData() {
        // Resets the screen to searching: spinner on, result icon and retry hidden.
        progressBar.setVisibility(View.VISIBLE);
        finishImage.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);

        showStatus(getString(R.string.hint_searching_pos), getString(R.string.hint_please_ensure_pos_open));
    }

    @Override
    public void loadData() {
        // Called when the connection succeeds. The caller receives RESULT_OK with no data, and
        // this page is then popped.
        setFragmentResult(Activity.RESULT_OK, null);
        pop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        presenter = new BluetoothConnectPresenter(this);
        return inflater.inflate(R.layout.fragment_page_pos_connect, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        // The search starts on the lazy init rather than in onViewCreated, so it begins once the
        // fragment first becomes visible.
        presenter.searchDevices(_mActivity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Releases the presenter's resources when the view goes away. Nulling the adapter forces
        // showDevices to build a new one for the next view.
        presenter.releaseResources();
        deviceAdapter = null;
    }
}
