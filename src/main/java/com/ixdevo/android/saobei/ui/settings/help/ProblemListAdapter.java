/*
 * Adapts a list of problem beans to a RecyclerView with a single row type. Each row shows the
 * problem title and, when tapped, opens ProblemDetialActivity with the whole bean. The list is
 * held by reference, so the owner changes it and then calls notifyDataSetChanged.
 */
package com.ixdevo.android.saobei.ui.settings.help;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdevo.android.qpayappdo.bean.ProblemItemBean;
import com.ixdevo.android.saobei.R;

import java.util.List;

/**
 * 问题列表适配器
 *
 */

public class ProblemListAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<ProblemItemBean> problems;

    public ProblemListAdapter(Context context, List<ProblemItemBean> problems) {
        this.context = context;
        this.problems = problems;
    }

    public ProblemViewHolder createProblemViewHolder(ViewGroup parent, int viewType) {
        ProblemViewHolder viewHolder = new ProblemViewHolder(LayoutInflater.from(context).inflate(R.layout.problem_list_item, parent, false));
        return viewHolder;
    }

    public void bindProblemViewHolder(ProblemViewHolder holder, int position) {
        // A null entry leaves a recycled row with its previous text and click handler, since
        // holders are not cleared here.
        final ProblemItemBean item = problems.get(position);

        if (item != null) {
            String title = item.getTitle();
            holder.titleView.setText(title);
            ((View)holder.titleView.getParent()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(context, ProblemDetialActivity.class);
                    // The bean travels as an extra under the key data, so the detail screen must
                    // read that key; this putExtra overload needs the bean to be Serializable or
                    // Parcelable.
                    intent.putExtra("data", item);
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The list must not be null; an empty list shows no rows.
        return this.problems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindProblemViewHolder((ProblemViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createProblemViewHolder(parent, viewType);
    }

    class ProblemViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;

        public ProblemViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView)itemView.findViewById(R.id.text_problem_title);
        }
    }
}
