/*
 * Shows the activity notices already held by BaseApplication in a vertical RecyclerView, with one
 * row per notice showing its title, start time, image, and a "new" marker while it is unread.
 * Nothing is fetched for the list itself. The adapter gets the list once, in initRecyclerView.
 * Tapping a row marks that item read, redraws the row, sends the read state to the web host, and
 * opens the notice's jump URL in a web-view page. Page start and end are tracked in onResume and
 * onPause.
 */
package com.ixdevo.android.saobei.ui.account;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixdevo.android.qpayappdo.bean.NoticeAndSysNewsBean;
import com.ixdevo.android.qpayappdo.http.CustomCallback;
import com.ixdevo.android.qpayappdo.http.NetworkManager;
import com.ixdevo.android.qpayappdo.http.ServerHost;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseApplication;
import com.ixdevo.android.saobei.base.BaseConst;
import com.ixdevo.android.saobei.base.BaseFragment;
import com.ixdevo.android.saobei.ui.pager.holder.BaseRecyclerAdapter;
import com.ixdevo.android.saobei.ui.pager.holder.EmptyViewHolder;
import com.ixdevo.android.saobei.ui.pager.holder.HeaderViewHolder;
import com.ixdevo.android.saobei.ui.pager.holder.TextViewHolder;
import com.ixdevo.android.saobei.ui.webView.CommonWebViewFragment;
import com.ixdevo.android.saobei.ui.webView.EWebViewBackTarget;
import com.ixdevo.android.saobei.util.StringUtil;
import com.ixdevo.android.saobei.util.eventBus.StartBroEvent;

import retrofit2.Call;

/**
 * Des:活动公告
 */
public class ActivityNoticeFragment extends BaseFragment {

    /**
     * Assigned in initRecyclerView once the layout has been inflated.
     */
    RecyclerView recyclerView;

    public ActivityNoticeFragment() {
    }

    /**
     * Creates the fragment with an empty arguments bundle; NotificationCenterFragment uses it to
     * build its first pager page.
     */
    public static ActivityNoticeFragment initView() {
        Bundle bundle = new Bundle();
        ActivityNoticeFragment fragment = new ActivityNoticeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.layout_common_recyclerview, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list is wired here, not in onCreateView, because findViewById needs the inflated
        // view.
        initRecyclerView(view);
    }

    /**
     * 初始化RecycleView
     */
    private void initRecyclerView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter is built on the list held by BaseApplication at this moment. The click
        // handler below reads items back through adapter.getDatas(), so both use the adapter's
        // data.
        final BaseRecyclerAdapter<NoticeAndSysNewsBean.ActivitiesNoticeBean> adapter =
                new BaseRecyclerAdapter<NoticeAndSysNewsBean.ActivitiesNoticeBean>
                        (BaseApplication.getInstance().getNoticeAndSysNews().getActivityMsgList(),
                                new BaseRecyclerAdapter.Builder().setItemLayoutId(R.layout.list_item_public_notice).setEmptyLayoutId(R.layout.list_default_record_null)) {
                    // Left empty because no header row is used for this list.
                    @Override
                    public void convertHeaderItem(HeaderViewHolder header, int position) {
                    }

                    @Override
                    public void convertItem(TextViewHolder holder, int position, NoticeAndSysNewsBean.ActivitiesNoticeBean item) {
                        // Hands binding to the fragment's bindItem so the row logic sits outside
                        // the anonymous adapter.
                        ActivityNoticeFragment.this.bindItem(holder, position, item);

                    }

                    @Override
                    public void convertEmpty(EmptyViewHolder holder) {
                        // Message shown in the empty-record layout set in the Builder above.
                        holder.setMessage("暂无活动公告");
                    }
                };

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The flag is set before notifyItemChanged so the rebind goes through bindItem and
                // hides the "new" marker.
                adapter.getDatas().get(position).setFIsRead("1");
                adapter.notifyItemChanged(position);
                // Sent on every tap, even for an item that was already read.
                uploadReadStatus(adapter.getDatas().get(position).getFId());

                // Opens the notice's jump URL in CommonWebViewFragment, titled with the notice
                // title and using the normal back target, through a StartBroEvent.
                start(new StartBroEvent(
                        CommonWebViewFragment.newInstance(adapter.getDatas().get(position).getFJumpUrl(),
                                adapter.getDatas().get(position).getFTitle(),
                                EWebViewBackTarget.normal, true)));
            }
        });

        recyclerView.setAdapter(adapter);
    }

    /**
     * 上传已读
     *
     * @param newsId
     */
    private void uploadReadStatus(String newsId) {
        // Reports the read state for this machine's id. This list passes "1", while
        // SystemMessageFragment passes "0" for its messages.
        NetworkManager.getApi(ServerHost.WEB_HOST.getHost())
                .uploadNoticeAndMsgReadStatus(BaseApplication.getInstance().getMachInfo().getMachId(),
                        "1", newsId)
                .enqueue(new CustomCallback<NoticeAndSysNewsBean>(_mActivity) {
                    // On success, the server response is handed to the onReadStatusUpdated hook.
                    @Override
                    protected void onSuccess(NoticeAndSysNewsBean data) {
                        onReadStatusUpdated(data);
                    }

                    // Failures are ignored, so the item stays marked read locally even if the
                    // upload fails.
                    @Override
                    protected void onError(Call call) {

                    }
                });
    }

    /**
     * Does nothing here; a subclass can override it to use the response from the read-status
     * upload.
     */
    protected void onReadStatusUpdated(NoticeAndSysNewsBean data) {
    }

    /**
     * Expects a non-null read flag because equals is called on it; any value other than "1" counts
     * as unread. The else branch resets visibility because rows are recycled.
     */
    private void bindItem(TextViewHolder holder, int position, NoticeAndSysNewsBean.ActivitiesNoticeBean activitiesNoticeBean) {
        //如果已被阅读，则不显示“new”
        if (activitiesNoticeBean.getFIsRead().equals("1")) {
            holder.findView(R.id.ivNew).setVisibility(View.GONE);
        } else {
            holder.findView(R.id.ivNew).setVisibility(View.VISIBLE);
        }

        // Title and start time fall back to fixed placeholder texts whenever StringUtil.checkEmpty
        // rejects the value.
        holder.setText(R.id.tvTitle, StringUtil.checkEmpty(activitiesNoticeBean.getFTitle(), "未知标题"));
        holder.setText(R.id.tvTime, StringUtil.checkEmpty(activitiesNoticeBean.getFStartTime(), "未知时间"));
        ((SimpleDraweeView) holder.findView(R.id.ivNoticePic)).setImageURI(activitiesNoticeBean.getFImgUrl());
    }

    @Override
    public void onPause() {
        super.onPause();
        // The END event on pause pairs with the START event in onResume for the same page name.
        pagerStatistics(_mActivity, "活动公告", BaseConst.TRACK_TYPE.END);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sent on every resume, so each visible spell of the page is tracked separately.
        pagerStatistics(_mActivity, "活动公告", BaseConst.TRACK_TYPE.START);
    }

}
