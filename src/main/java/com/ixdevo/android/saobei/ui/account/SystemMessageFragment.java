/*
 * Lists the system messages already held by BaseApplication. Each row shows a read or unread icon,
 * a title, content and a time, and the bottom divider is hidden on the last row. Tapping a row
 * marks it read, redraws it, reports the read state with type "0", and opens
 * SystemMessageDetailFragment with the row position. That detail page looks the message up by the
 * same position in BaseApplication's list. Adapter positions must therefore line up with that
 * list's indexes. Page start and end are tracked on resume and pause.
 */
package com.ixdevo.android.saobei.ui.account;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
import com.ixdevo.android.saobei.util.ListUtil;
import com.ixdevo.android.saobei.util.StringUtil;
import com.ixdevo.android.saobei.util.eventBus.StartBroEvent;

import retrofit2.Call;

/**
 * DES:系统消息
 */
public class SystemMessageFragment extends BaseFragment {

    RecyclerView recyclerView;

    /**
     * Creates the fragment with an empty arguments bundle; NotificationCenterFragment uses it for
     * its second pager page.
     */
    public static SystemMessageFragment initView() {
        Bundle bundle = new Bundle();
        SystemMessageFragment fragment = new SystemMessageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public SystemMessageFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses its own layout, which holds divider1 as well as the RecyclerView.
        View view = inflater.inflate(R.layout.fragment_page_system_message, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Wiring waits for onViewCreated because it needs the inflated views.
        initRecyclerView(view);
    }

    /**
     * 初始化RecycleView
     *
     * @param view
     */
    private void initRecyclerView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        recyclerView.setLayoutManager(layoutManager);
        // When ListUtil.isListNull reports the list, the RecyclerView is stretched to fill its
        // parent and divider1 is hidden. This lets the empty-record layout take the whole page.
        if (ListUtil.isListNull(BaseApplication.getInstance().getNoticeAndSysNews().getSystemMsgList())) {
            recyclerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            view.findViewById(R.id.divider1).setVisibility(View.GONE);
        }
        // The adapter is built on BaseApplication's system message list. The click handler reads
        // items back through adapter.getDatas().
        final BaseRecyclerAdapter<NoticeAndSysNewsBean.SystemNewsBean> adapter =
                new BaseRecyclerAdapter<NoticeAndSysNewsBean.SystemNewsBean>
                        (BaseApplication.getInstance().getNoticeAndSysNews().getSystemMsgList(),
                                new BaseRecyclerAdapter.Builder().setItemLayoutId(R.layout.list_item_system_message).setEmptyLayoutId(R.layout.list_default_record_null)) {
                    // Left empty because no header row is used.
                    @Override
                    public void convertHeaderItem(HeaderViewHolder header, int position) {
                    }

                    @Override
                    public void convertItem(TextViewHolder holder, int position, NoticeAndSysNewsBean.SystemNewsBean item) {
                        bindItem(holder, position, item);
                    }

                    @Override
                    public void convertEmpty(EmptyViewHolder holder) {
                        // Message shown in the empty-record layout set in the Builder.
                        holder.setMessage("暂无系统消息");
                    }

                    // Declared inside the adapter so that getItemCount below is the adapter's own
                    // count. Expects a non-null read flag; any value other than "1" shows the
                    // unread icon.
                    private void bindItem(TextViewHolder holder, int position, NoticeAndSysNewsBean.SystemNewsBean systemMsgBean) {
                        //如果已读，则显示已读图标
                        if (systemMsgBean.getFIsRead().equals("1")) {
                            ((ImageView) holder.findView(R.id.ivRead)).setImageResource(R.mipmap.icon_system_message_read);
                        } else {
                            ((ImageView) holder.findView(R.id.ivRead)).setImageResource(R.mipmap.icon_system_message_unread);
                        }

                        // Title, content and time fall back to fixed placeholder texts whenever
                        // StringUtil.checkEmpty rejects the value.
                        holder.setText(R.id.tvTitle, StringUtil.checkEmpty(systemMsgBean.getFTitle(), "未知标题"));
                        holder.setText(R.id.tvContent, StringUtil.checkEmpty(systemMsgBean.getFContent(), "未知内容"));
                        holder.setText(R.id.tvTime, StringUtil.checkEmpty(systemMsgBean.getFStartTime(), "未知时间"));

                        //对于最后一条，要隐藏‘divider’
                        if (position == getItemCount() - 1) {
                            holder.findView(R.id.dividerBottom).setVisibility(View.GONE);
                        } else {
                            holder.findView(R.id.dividerBottom).setVisibility(View.VISIBLE);
                        }
                    }
                };

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The read flag is set before notifyItemChanged so the rebind shows the read icon.
                adapter.getDatas().get(position).setFIsRead("1");
                adapter.notifyItemChanged(position);
                // Sent on every tap, even for a message that was already read.
                uploadReadStatus(adapter.getDatas().get(position).getFId());
                // Passes the adapter position, which the detail page uses as an index into
                // BaseApplication's system message list.
                start(new StartBroEvent(SystemMessageDetailFragment.newInstance(position)));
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
        // Reports the read state for this machine's id with type "0", where ActivityNoticeFragment
        // uses "1".
        NetworkManager.getApi(ServerHost.WEB_HOST.getHost())
                .uploadNoticeAndMsgReadStatus(BaseApplication.getInstance().getMachInfo().getMachId(),
                        "0", newsId)
                .enqueue(new CustomCallback<NoticeAndSysNewsBean>(_mActivity) {
                    // On success, the server response is handed to the onReadStatusUpdated hook.
                    @Override
                    protected void onSuccess(NoticeAndSysNewsBean data) {
                        onReadStatusUpdated(data);
                    }

                    // Failures are ignored, so the message stays marked read locally even if the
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

    @Override
    public void onPause() {
        super.onPause();
        // The END event pairs with the START event sent in onResume for the same page name.
        pagerStatistics(_mActivity, "系统消息", BaseConst.TRACK_TYPE.END);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sent on every resume, so each visible spell of this page is tracked separately.
        pagerStatistics(_mActivity, "系统消息", BaseConst.TRACK_TYPE.START);
    }

}
