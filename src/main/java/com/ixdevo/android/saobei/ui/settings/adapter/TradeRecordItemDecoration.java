/*
 * Draws a divider line along the bottom of every laid-out row of a RecyclerView, indented on the
 * left by the common margin and running to the right padding edge; getItemOffsets makes rows
 * overlap so the line takes no extra space.
 */
package com.ixdevo.android.saobei.ui.settings.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseApplication;

public class TradeRecordItemDecoration extends RecyclerView.ItemDecoration {

    private int dividerMargin;
    private Drawable divider;

    public TradeRecordItemDecoration(Context context) {
        super();
        // The margin comes from the application's resources, and the drawable from the passed
        // context.
        this.dividerMargin = BaseApplication.getInstance().getResources().getDimensionPixelOffset
                (R.dimen.commonMargin);
        this.divider = context.getResources().getDrawable(R.drawable
                .bg_recyclerview_trade_record_divider);
    }

    private void drawDividers(Canvas canvas, RecyclerView parent) {
        // Only the left edge is indented; the right edge stops at the parent's padding.
        int left = parent.getPaddingLeft() + dividerMargin;
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // The divider ends at the child's bottom plus its bottom margin and the rounded
            // ViewCompat.getTranslationY(child) value, so it covers the item's last pixels.
            int top = child.getBottom() + params.bottomMargin + Math.round(ViewCompat
                    .getTranslationY(child)) - divider.getIntrinsicHeight();
            // Example: a child bottom of 100 with no margin or translation and a 2 px divider
            // gives bounds from 98 to 100.
            int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // onDraw paints beneath the item views, so the divider shows only where a row leaves those
        // pixels uncovered.
        drawDividers(canvas, parent);
    }

    // the divider overlaps the bottom of each item instead of taking extra space
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // A negative bottom offset equal to the divider height pulls the next row up by that many
        // pixels.
        outRect.set(0, 0, 0, -divider.getIntrinsicHeight());
    }
}
