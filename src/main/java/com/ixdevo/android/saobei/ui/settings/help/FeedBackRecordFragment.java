/*
 * Shows the merchant's feedback records from the web service, or an empty placeholder when there
 * are none. initView asks for the list with the stored merchantId and the argument "2". On success
 * it refills the suggestions list, updates the RecyclerView and then calls initData. initData asks
 * for the new-reply count, stores it in BaseApplication and tells the OnReplyListener. initView
 * runs in onActivityCreated, in onResume and when the host tab is chosen again, so the list is
 * refetched each time. Both requests are bound to the fragment's lifecycle and deliver results on
 * the main thread.
 */
package com.ixdevo.android.saobei.ui.settings.help;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixdevo.android.qpayappdo.bean.HasNewReplyBean;
import com.ixdevo.android.qpayappdo.bean.SuggesionItemBean;
import com.ixdevo.android.qpayappdo.bean.SuggestionBean;
import com.ixdevo.android.qpayappdo.http.NetworkManager;
import com.ixdevo.android.qpayappdo.http.ServerHost;
import com.ixdevo.android.qpayappdo.http.rx.BaseObserver;
import com.ixdevo.android.qpayappdo.http.serviceApi.WebServiceApi;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseApplication;
import com.ixdevo.android.saobei.base.BaseFragment;
import com.ixdevo.android.saobei.util.DialogUtil;
import com.ixdevo.android.saobei.util.MyLog;
import com.ixdevo.android.saobei.util.commonUtil.SharedPreferencesUtil;
import com.ixdevo.android.saobei.widget.decoration.DividerItemDecoration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class FeedBackRecordFragment extends BaseFragment
{

    /**
     * Set by the host before the fragment is added; initData checks it for null before calling it.
     */
    private OnReplyListener listener;
    /**
     * One list object is kept for the adapter's life; showSuggestions clears and refills it in
     * place, so notifyDataSetChanged is enough to show the new rows.
     */
    private List<SuggesionItemBean> suggestions;
    private SuggestionAdapter adapter;
    @BindView(R.id.feedback_list)
    RecyclerView recyclerView;
    @BindView(R.id.ll_no_content)
    LinearLayout mLlNoContent;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_page_feedback_record, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        initView();
    }

    /**
     * The parameter has the same name as the field, and callers pass the field itself.
     */
    private void updateList(List<SuggesionItemBean> suggestions) {
        // A null or empty list shows the placeholder and leaves the adapter and RecyclerView
        // untouched.
        if (suggestions == null || suggestions.size() == 0) {
            setEmptyState(true);
            return;
        }
        setEmptyState(false);
        // Setup runs when no adapter exists yet or the RecyclerView does not hold it, as after the
        // view is inflated again. The adapter object is reused in that case; only the RecyclerView
        // is set up again.
        if (adapter == null || recyclerView.getAdapter() != adapter) {
            if (adapter == null) {
                adapter = new SuggestionAdapter(getActivity(), suggestions);
            }
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 0, 1, ContextCompat.getColor(getActivity(), R.color.divider)));
            recyclerView.setAdapter(adapter);
        }
        else {
            // The adapter already wraps the refilled list, so a full refresh shows the new
            // contents.
            adapter.notifyDataSetChanged();
        }
    }

    private void setEmptyState(boolean isEmpty) {
        if (isEmpty) {
            mLlNoContent.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        else {
            mLlNoContent.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs only after a successful list load, so a failed load leaves the stored reply count as it
     * was.
     */
    private void initData() {
        NetworkManager.createService(WebServiceApi.class, ServerHost.WEB_HOST.getHost())
                .hasNewReply(SharedPreferencesUtil.getString(_mActivity, "merchantId"))
                .compose(getRxFragmentLife().bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HasNewReplyBean>(_mActivity, null) {
                    // An error reply shows its message as a toast; exceptions are logged and
                    // dropped.
                    public void handleReply(HasNewReplyBean hasNewReplyBean) {
                        try {
                            if (hasNewReplyBean != null) {
                                if (hasNewReplyBean.isSucceed()) {
                                    // The count is stored unchanged; FeedBackCenterActivity reads
                                    // it back as a string and treats "0" as no unread replies.
                                    BaseApplication.getInstance().setCurrentState(hasNewReplyBean.getCount());
                                    if (FeedBackRecordFragment.this.listener != null) {
                                        FeedBackRecordFragment.this.listener.onReplyCountChanged();
                                    }
                                }
                                else {
                                    FeedBackRecordFragment.this.showCustomToast(hasNewReplyBean.getErrorInfo());
                                }
                            }
                        }
                        catch (Exception e) {
                            MyLog.info(e);
                        }
                    }

                    @Override
                    public void onHandleSuccess(HasNewReplyBean httpRespBean) {
                        handleReply(httpRespBean);
                    }

                    @Override
                    public void onHandleError(String tag, String message) {
                        FeedBackRecordFragment.this.showCustomToast(message);
                    }

                    @Override
                    public void onHandleSubscribe(Disposable d) {

                    }
                });
    }

    /**
     * Public so the host activity can reload the list when the record tab is chosen again. The
     * progress dialog passed to BaseObserver belongs to this request only.
     */
    public void initView() {
        NetworkManager.createService(WebServiceApi.class, ServerHost.WEB_HOST.getHost())
                .getSuggestionList(SharedPreferencesUtil.getString(_mActivity, "merchantId"), "2")
                .compose(getRxFragmentLife().bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SuggestionBean>(_mActivity, DialogUtil.getProgressDialog(_mActivity, null)) {
                    public void handleSuggestions(SuggestionBean suggestionBean) {
                        try {
                            // A null response changes nothing on screen. An error reply, an
                            // exception or a network error each fall back to the empty
                            // placeholder.
                            if (suggestionBean != null) {
                                if (suggestionBean.isSucceed()) {
                                    // Rows are shown first, and only then is the reply count
                                    // requested.
                                    showSuggestions(suggestionBean);
                                    initData();
                                }
                                else {
                                    FeedBackRecordFragment.this.showCustomToast(suggestionBean.getErrorInfo());
                                    setEmptyState(true);
                                }
                            }
                        }
                        catch (Exception e) {
                            setEmptyState(true);
                        }
                    }

                    @Override
                    public void onHandleSuccess(SuggestionBean httpRespBean) {
                        handleSuggestions(httpRespBean);
                    }

                    @Override
                    public void onHandleError(String tag, String message) {
                        setEmptyState(true);
                    }

                    @Override
                    public void onHandleSubscribe(Disposable d) {

                    }
                });

    }

    /**
     * A null bean is ignored. If bean.getList() is null, addAll throws a NullPointerException,
     * which handleSuggestions catches and turns into the empty placeholder.
     */
    public void showSuggestions(SuggestionBean bean) {
        if (bean != null) {
            if (this.suggestions == null) {
                this.suggestions = new ArrayList<>();
            }
            else {
                this.suggestions.clear();
            }
            this.suggestions.addAll(bean.getList());
            updateList(suggestions);
        }
    }

    public void setListener(OnReplyListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by FeedBackCenterActivity to refresh its unread dot.
     */
    public interface OnReplyListener {
        void onReplyCountChanged();
    }

}
