/*
 * Adapts a list of feedback entries to a RecyclerView. Each row shows the feedback text, its
 * creation time and a red reply dot, and a tap opens SuggestionDetialActivity for that entry's id.
 * onCreateViewHolder and onBindViewHolder delegate to typed helpers that build and fill
 * SuggestionViewHolder. The list is kept by reference, so the owner changes it and then notifies
 * the adapter.
 */
package com.ixdevo.android.saobei.ui.settings.help;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdevo.android.qpayappdo.bean.SuggesionItemBean;
import com.ixdevo.android.saobei.R;

import java.util.List;

public class SuggestionAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<SuggesionItemBean> suggestions;

    public SuggestionAdapter(Context context, List<SuggesionItemBean> suggestions) {
        this.context = context;
        this.suggestions = suggestions;
    }

    public SuggestionViewHolder createSuggestionViewHolder(ViewGroup parent, int viewType) {
        SuggestionViewHolder viewHolder = new SuggestionViewHolder(LayoutInflater.from(context).inflate(R.layout.fragment_page_suggestion_item, parent, false));
        return viewHolder;
    }

    public void bindSuggestionViewHolder(SuggestionViewHolder holder, int position) {
        // A null entry leaves a recycled row showing the previous entry's content.
        final SuggesionItemBean item = suggestions.get(position);

        if (item != null) {
            String title = item.getFSuggestionContent();
            String time = item.getFCreateTime();

            /**
             * 意见反馈 ——— 标记是否有回复（红点），为1时显示红点
             */
            int hasAnswer = item.getFReplyRefresh();

            holder.titleView.setText(title);
            holder.timeView.setText(time);
            // Only the value 1 shows the dot, and 0 or any other value hides it; the else branch
            // matters because a recycled row may still be showing the dot.
            if (hasAnswer == 1) {
                holder.answerIcon.setVisibility(View.VISIBLE);
            } else {
                holder.answerIcon.setVisibility(View.GONE);
            }

            ((View) holder.titleView.getParent()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(context, SuggestionDetialActivity.class);
                    // Only the id is passed, under the key FId; the detail screen uses it to load
                    // the rest from the server.
                    intent.putExtra("FId", item.getFId());
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The list must not be null; an empty list shows no rows.
        return this.suggestions.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSuggestionViewHolder((SuggestionViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSuggestionViewHolder(parent, viewType);
    }

    class SuggestionViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView timeView;
        private ImageView answerIcon;//回复标记

        /**
         * Views are looked up once per holder, so binding does not search the row again.
         */
        public SuggestionViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.suggestion_content);
            timeView = (TextView) itemView.findViewById(R.id.suggestion_time);
            answerIcon = (ImageView) itemView.findViewById(R.id.img_has_answer);
        }
    }
}
