/*
 * An AppCompatEditText that shows a delete icon at its right edge and clears its text when that
 * icon's area is pressed. updateDelDrawable decides whether the icon is drawn, and it runs again
 * on every text change and every focus change. onTouchEvent recognises the icon by checking that
 * the right compound drawable is the very delDrawable instance. The icon stays off until
 * setNeedDel(true) has been called.
 */
package com.ixdevo.android.saobei.widget.customView;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ixdevo.android.saobei.R;

/**
 * <p/>
 * 包含删除图标的输入框
 */
public class CommonDelEditText extends AppCompatEditText {
    /**
     * Set only through setNeedDel; a new value shows up at the next text or focus change, not at
     * once.
     */
    private boolean needDel;
    private Context context;
    private Drawable delDrawable;

    public CommonDelEditText(Context c) {
        this(c, null);
    }

    public CommonDelEditText(Context c, AttributeSet as) {
        this(c, as, android.R.attr.editTextStyle);
    }

    public CommonDelEditText(Context c, AttributeSet as, int defStyle) {
        super(c, as, defStyle);
        needDel = false;
        this.context = c;
        initDelDrawable();
    }

    /**
     * Context.getDrawable exists from API 21 on, so older versions fall back to the Resources call
     * for the same drawable.
     */
    private void initDelDrawable() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            delDrawable = context.getDrawable(R.drawable.icon_common_edittext_del);
        }else {
            delDrawable = context.getResources().getDrawable(R.drawable.icon_common_edittext_del);
        }
    }

    private void updateDelDrawable() {
        // The icon shows only when all four hold: the view is enabled, needDel is set, it has
        // focus, and it holds at least one character. Hiding passes null for every side, so any
        // left, top or bottom compound drawables are removed as well.
        if (!isEnabled() || !needDel || !isFocused() || length() < 1) {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(null, null, delDrawable, null);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        updateDelDrawable();
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateDelDrawable();
    }

    public void setNeedDel(boolean needDel) {
        this.needDel = needDel;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isFocused()) {
            // The identity check makes sure the icon is currently displayed; events other than
            // ACTION_DOWN skip the clearing entirely.
            if (delDrawable != null && isEnabled() && getCompoundDrawables()[2] == delDrawable && event.getAction() == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();
                Rect rect = new Rect();
                getGlobalVisibleRect(rect);
                rect.left = rect.right - 50;// 右侧50像素为删除区域
                // Rect.contains includes the left edge and excludes the right, so with a visible
                // right of 1000 the clearing range of raw x is 950 to 999. setText("") then
                // triggers onTextChanged, which hides the icon again.
                if (rect.contains(x, y)) {
                    setText("");
                }
            }
        }

        // The event always reaches the superclass, so a press on the icon still moves the cursor
        // and keeps normal touch handling.
        return super.onTouchEvent(event);
    }
}
