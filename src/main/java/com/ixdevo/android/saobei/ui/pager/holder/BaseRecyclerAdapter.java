/*
 * A generic RecyclerView adapter that lays out headers, then one row per data item, then footers.
 * When ListUtil.isListNull is true for the data and showEmpty is on, it shows one empty-state row
 * instead. A Builder holds the layout ids and the header and footer counts. getItemViewType maps a
 * position to a type code, onCreateViewHolder inflates the matching layout into a holder class,
 * and onBindViewHolder dispatches on that class to the convert methods. Content rows carry their
 * adapter position as a view tag, so the shared click handler can report the data index to
 * OnItemClickListener.
 */
package com.ixdevo.android.saobei.ui.pager.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.util.ListUtil;

import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter implements
        View.OnClickListener {


    /**
     * Type codes returned by getItemViewType; onCreateViewHolder only needs them to be distinct.
     */
    public static final int ITEM_TYPE_DEFAULT = 80;
    public static final int ITEM_TYPE_HEADER = 81;
    public static final int ITEM_TYPE_CONTENT= 82;
    public static final int ITEM_TYPE_FOOTER = 83;
    /**
     * Never null after construction, because a null builder argument is replaced by defaults.
     */
    private Builder mBuilder;


    public abstract void convertEmpty(EmptyViewHolder holder);

    public abstract void convertHeaderItem(HeaderViewHolder holder,int position);

    /**
     * The item is the data element at position minus the header count.
     */
    public abstract void convertItem(TextViewHolder holder, int position, T item);

    /**
     * Optional: footers bind nothing unless a subclass overrides this.
     */
    public void convertFooterItem(FooterViewHolder holder, int position){}

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    /**
     * Held by reference. setDatas swaps it without notifying, so callers have to call a
     * RecyclerView notify method afterwards.
     */
    private List<T> mDatas;
    private OnItemClickListener mOnItemClickListener;

    public BaseRecyclerAdapter(List<T> datas, Builder builder) {
        this.mDatas = datas;
        if (builder == null) {
            this.mBuilder = new Builder();
        } else {
            this.mBuilder = builder;
        }
    }

    /**
     * Null data counts as zero items, so the counts work before data arrives.
     */
    public int getContentItemCount() {
        if (mDatas == null) {
            return 0;
        } else {
            return mDatas.size();
        }
    }

    public List<T> getDatas() {
        return mDatas;
    }

    public void setDatas(List<T> datas) {
        mDatas = datas;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        // While showEmpty is on, empty data gives exactly one row, whatever the header and footer
        // counts. Otherwise 5 items, 1 header and 1 footer give 7 rows.
        if (ListUtil.isListNull(mDatas) && mBuilder.isShowEmpty()) {
            return 1;
        } else {
            return getContentItemCount() + mBuilder.getHeaderCount() + mBuilder.getFooterCount();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // The empty layout has a default id, while header, content and footer inflate only when
        // their id differs from the -1 default.
        if (viewType == ITEM_TYPE_DEFAULT) {
            View itemLayout = LayoutInflater.from(parent.getContext()).
                    inflate(mBuilder.getEmptyLayoutId(), parent, false);
            holder = new EmptyViewHolder(itemLayout);
        } else if (viewType == ITEM_TYPE_HEADER) {
            if (mBuilder.getHeaderLayoutId() != -1) {
                View itemLayout = LayoutInflater.from(parent.getContext()).
                        inflate(mBuilder.getHeaderLayoutId(), parent, false);
                holder = new HeaderViewHolder(itemLayout);
            }
        } else if (viewType == ITEM_TYPE_CONTENT) {
            if (mBuilder.getContentLayoutId() != -1) {
                View itemLayout = LayoutInflater.from(parent.getContext()).
                        inflate(mBuilder.getContentLayoutId(), parent, false);
                // Only content rows get the click listener, and the adapter itself handles the
                // click.
                itemLayout.setOnClickListener(this);
                holder = new TextViewHolder(itemLayout);
            }
        } else if (viewType == ITEM_TYPE_FOOTER) {
            if (mBuilder.getFooterLayoutId() != -1) {
                View itemLayout = LayoutInflater.from(parent.getContext()).
                        inflate(mBuilder.getFooterLayoutId(), parent, false);
                holder = new FooterViewHolder(itemLayout);
            }
        }
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof EmptyViewHolder) {
            convertEmpty((EmptyViewHolder) holder);
        } else {
            if (holder instanceof HeaderViewHolder) {
                convertHeaderItem((HeaderViewHolder) holder, position);
            } else if (holder instanceof TextViewHolder) {
                if (mOnItemClickListener != null) {
                    // The tag is the adapter position that onClick reads back. It is set only
                    // while a listener is registered.
                    holder.itemView.setTag(position);
                }
                // Header rows come first, so the data index is position minus headerCount; for
                // example, position 3 with 1 header binds item 2.
                convertItem((TextViewHolder) holder, position, mDatas.get(position - mBuilder.getHeaderCount()));
            } else if (holder instanceof FooterViewHolder) {
                convertFooterItem((FooterViewHolder) holder, position);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Index of the last content item: 4 for five items, -1 for none.
        int contentItemCount = getContentItemCount() - 1;
        // The empty check runs first, so with showEmpty on and no data, position 0 is the empty
        // row even when headers or footers are set.
        if (ListUtil.isListNull(mDatas) && mBuilder.isShowEmpty()) {
            return ITEM_TYPE_DEFAULT;
        } else if (mBuilder.getHeaderCount() != 0 && position < mBuilder.getHeaderCount()) {
            return ITEM_TYPE_HEADER;
        } else if (mBuilder.getFooterCount() != 0 && position >= contentItemCount + 1 + mBuilder.getHeaderCount()) {
            return ITEM_TYPE_FOOTER;
        } else {
            return ITEM_TYPE_CONTENT;
        }
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // Turns the tagged adapter position back into a data index; for example, tag 3 with 1
            // header reports 2.
            mOnItemClickListener.onItemClick(v, (int) v.getTag() - mBuilder.getHeaderCount());
        }
    }

    /**
     * The adapter reads these settings live instead of copying them, so later changes alter the
     * next count, type and create queries.
     */
    public static class Builder {
        private int headerLayoutId = -1;
        private int contentLayoutId = -1;
        private int footerLayoutId = -1;
        private int emptyLayoutId = R.layout.common_empty_list_page;
        private int headerCount = 0;
        private int footerCount = 0;
        /**
         * On by default, so an empty list shows one empty row unless this is turned off.
         */
        private boolean showEmpty = true;

        /**
         * setHeaderCount and setFooterCount set the row count directly, while setHeaderLayout and
         * setFooterLayout only raise a zero count to 1.
         */
        public Builder setHeaderCount(int headerCount) {
            this.headerCount = headerCount;
            return this;
        }

        public Builder setShowEmpty(boolean showEmpty) {
            this.showEmpty = showEmpty;
            return this;
        }

        public boolean isShowEmpty() {
            return showEmpty;
        }

        public int getHeaderCount() {
            return headerCount;
        }

        public Builder setFooterCount(int footerCount) {
            this.footerCount = footerCount;
            return this;
        }

        public int getFooterCount() {
            return footerCount;
        }

        public Builder setHeaderLayoutId(int headerLayoutId) {
            this.headerLayoutId = headerLayoutId;
            return this;
        }

        public int getHeaderLayoutId() {
            return headerLayoutId;
        }

        public Builder setContentLayoutId(int contentLayoutId) {
            this.contentLayoutId = contentLayoutId;
            return this;
        }

        public int getContentLayoutId() {
            return contentLayoutId;
        }

        public Builder setFooterLayoutId(int footerLayoutId) {
            this.footerLayoutId = footerLayoutId;
            return this;
        }

        public int getFooterLayoutId() {
            return footerLayoutId;
        }

        public Builder setEmptyLayoutId(int emptyLayoutId) {
            this.emptyLayoutId = emptyLayoutId;
            return this;
        }

        public int getEmptyLayoutId() {
            return emptyLayoutId;
        }

        /**
         * This and the four setters after it are aliases that delegate to the setters above.
         */
        public Builder setItemLayout(int contentLayoutId) {
            return setContentLayoutId(contentLayoutId);
        }

        public Builder setItemLayoutId(int contentLayoutId) {
            return setContentLayoutId(contentLayoutId);
        }

        public Builder setEmptyLayout(int emptyLayoutId) {
            return setEmptyLayoutId(emptyLayoutId);
        }

        public Builder setShowEmptyView(boolean showEmpty) {
            return setShowEmpty(showEmpty);
        }

        public Builder setEmptyEnabled(boolean showEmpty) {
            return setShowEmpty(showEmpty);
        }

        /**
         * Sets the header layout; a header row is shown unless a count was set.
         */
        public Builder setHeaderLayout(int headerLayoutId) {
            if (headerCount == 0) {
                headerCount = 1;
            }
            return setHeaderLayoutId(headerLayoutId);
        }

        /**
         * Sets the footer layout; a footer row is shown unless a count was set.
         */
        public Builder setFooterLayout(int footerLayoutId) {
            if (footerCount == 0) {
                footerCount = 1;
            }
            return setFooterLayoutId(footerLayoutId);
        }

        /**
         * true shows one header row (or the count already set), false none.
         */
        public Builder setShowHeader(boolean showHeader) {
            // For example, a count of 3 stays 3 and a count of 0 becomes 1.
            return setHeaderCount(showHeader ? Math.max(headerCount, 1) : 0);
        }
    }


}
