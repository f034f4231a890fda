/*
 * Presents a list of strings as a one-tap picker under a titled top bar and returns the chosen
 * row's position to the page that opened it. newInstance stores the title and the list as
 * arguments, and onCreate reads them back. onViewCreated then sets up the top bar and a vertical
 * divided list, and initView attaches the adapter. A tap stores the position under "position",
 * sets it as the fragment result with code -1 and pops. Callers therefore read an index from that
 * result rather than the chosen string.
 */
package com.ixdevo.android.saobei.ui.common;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseFragment;
import com.ixdevo.android.saobei.ui.pager.holder.BaseRecyclerAdapter;
import com.ixdevo.android.saobei.ui.pager.holder.EmptyViewHolder;
import com.ixdevo.android.saobei.ui.pager.holder.HeaderViewHolder;
import com.ixdevo.android.saobei.ui.pager.holder.TextViewHolder;
import com.ixdevo.android.saobei.util.StringUtil;
import com.ixdevo.android.saobei.widget.customView.TopBar;

import java.util.ArrayList;

public class SingleSelectFragment extends BaseFragment {

    TopBar topBar;

    RecyclerView recyclerView;

    public static SingleSelectFragment newInstance(String title, ArrayList<String> selectItems) {
        Bundle args = new Bundle();

        args.putStringArrayList("DATA_LIST", selectItems);
        args.putString("TITLE", title);

        SingleSelectFragment fragment = new SingleSelectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private String title;
    /**
     * Empty until onCreate. If arguments exist but hold no DATA_LIST, getStringArrayList yields
     * null and that null replaces this empty list.
     */
    private ArrayList<String> items = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            items = getArguments().getStringArrayList("DATA_LIST");
            // Unlike the other pages here, no default is given, so a missing TITLE leaves title
            // null.
            title = getArguments().getString("TITLE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_page_common_single_select, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        topBar = (TopBar) view.findViewById(R.id.topBar);
        // title is passed to the top bar as is, with no fallback text.
        topBar.setTextViewTitle(title);
        topBar.setOnTopClickListener(new TopBar.OnTopClickListener() {
            @Override
            public void onLeftClick(View v) {
                pop();
            }

            @Override
            public void onRightClick(View v) {

            }
        });

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        recyclerView.setLayoutManager(layoutManager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(_mActivity, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.bg_recyclerview_common_divider));
        recyclerView.addItemDecoration(dividerItemDecoration);

        // initView must follow the layout manager and divider setup, since it sets the adapter on
        // this same RecyclerView.
        initView();
    }

    private void initView() {
        BaseRecyclerAdapter<String> adapter = new BaseRecyclerAdapter<String>(items, new BaseRecyclerAdapter.Builder()
                .setItemLayout(R.layout.list_item_common_single_select)
                .setHeaderCount(0)) {
            @Override
            public void convertHeaderItem(HeaderViewHolder headerHolder, int headerPosition) {

            }

            @Override
            public void convertEmpty(EmptyViewHolder emptyHolder) {
                emptyHolder.setMessage("暂无数据");
            }

            @Override
            public void convertItem(TextViewHolder holder, int position, String data) {
                bindItem(holder, position, data);
            }

            public void bindItem(TextViewHolder holder, int position, String data) {
                // Each entry goes through checkEmpty with a placeholder label as its fallback, so
                // an empty entry still gets a row of its own.
                holder.setText2(R.id.tvItem, StringUtil.checkEmpty(data, "未知选项"));
            }
        };

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle bundle = new Bundle();
                // Returning the index rather than the label lets a caller tell apart entries with
                // the same text. The caller must index into the list it passed to newInstance.
                bundle.putInt("position", position);
                setFragmentResult(-1, bundle);

                // The result is set before the page is popped, so it is already in place when this
                // page is removed.
                pop();
            }
        });

        recyclerView.setAdapter(adapter);
    }

}
