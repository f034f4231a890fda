package com.ixdevo.android.saobei.widget.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * A scrolling wheel of text items. totalScrollY is the scroll distance from the item at
 * initPosition; a drag moves it, a fling runs an inertia task, and a release snaps the nearest item
 * to the centre with a WheelScrollTask. The tasks run on a timer thread and talk to the view
 * through handler messages: 1000 redraw, 2000 snap, 3000 item selected.
 */
public class WheelView extends View {

    static final int MSG_INVALIDATE = 1000;
    static final int MSG_SMOOTH_SCROLL = 2000;
    static final int MSG_ITEM_SELECTED = 3000;

    private static final int VISIBLE_COUNT = 7;

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INVALIDATE:
                    invalidate();
                    break;
                case MSG_SMOOTH_SCROLL:
                    smoothScroll();
                    break;
                case MSG_ITEM_SELECTED:
                    onItemSelected();
                    break;
                default:
                    break;
            }
        }
    };

    float totalScrollY;

    boolean isLoop = true;

    float itemHeight;

    int initPosition;

    private ScheduledExecutorService executor;

    private ScheduledExecutorService getExecutor() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "WheelView");
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
        return executor;
    }

    private ScheduledFuture<?> future;

    private final GestureDetector gestureDetector;

    private final Paint paintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintOuter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintLine = new Paint();

    private List<?> items = new ArrayList<>();

    private int selectedItem;

    private float lastY;

    private OnItemSelectedListener onItemSelectedListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        paintCenter.setTextSize(textSize);
        paintCenter.setColor(0xFF2A2A2A);
        paintCenter.setTextAlign(Paint.Align.CENTER);
        paintOuter.setTextSize(textSize);
        paintOuter.setColor(0xFFAFAFAF);
        paintOuter.setTextAlign(Paint.Align.CENTER);
        paintLine.setColor(0xFFD5D5D5);
        itemHeight = textSize * 2f;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                fling(velocityY);
                return true;
            }
        });
        gestureDetector.setIsLongpressEnabled(false);
    }

    /**
     * Items are shown by their toString(). The wheel starts at the first item.
     */
    public void setItems(List<?> items) {
        this.items = items == null ? new ArrayList<>() : items;
        setCurrentItem(0);
    }

    public void setCurrentItem(int index) {
        stopScrolling();
        int count = getItemsCount();
        initPosition = count == 0 ? 0 : Math.max(0, Math.min(index, count - 1));
        selectedItem = initPosition;
        totalScrollY = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return selectedItem;
    }

    public void setCyclic(boolean cyclic) {
        isLoop = cyclic;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    int getItemsCount() {
        return items.size();
    }

    void stopScrolling() {
        if (future != null && !future.isCancelled()) {
            future.cancel(true);
            future = null;
        }
    }

    /**
     * Moves the nearest item to the centre.
     */
    private void smoothScroll() {
        stopScrolling();
        int offset = (int) (((totalScrollY % itemHeight) + itemHeight) % itemHeight);
        if (offset > itemHeight / 2) {
            offset = (int) (itemHeight - offset);
        } else {
            offset = -offset;
        }
        future = getExecutor().scheduleWithFixedDelay(new WheelScrollTask(this, offset), 0, 10, TimeUnit.MILLISECONDS);
    }

    /**
     * Keeps scrolling with a speed that falls by a fixed step every 5 ms, then snaps.
     */
    private void fling(final float velocityY) {
        stopScrolling();
        future = getExecutor().scheduleWithFixedDelay(new TimerTask() {
            private float velocity = Math.max(-2000f, Math.min(2000f, velocityY));

            @Override
            public void run() {
                if (Math.abs(velocity) <= 20f) {
                    stopScrolling();
                    handler.sendEmptyMessage(MSG_SMOOTH_SCROLL);
                    return;
                }
                totalScrollY -= velocity * 5f / 1000f;
                if (!isLoop) {
                    float top = -initPosition * itemHeight;
                    float bottom = (getItemsCount() - 1 - initPosition) * itemHeight;
                    if (totalScrollY <= top || totalScrollY >= bottom) {
                        totalScrollY = Math.max(top, Math.min(bottom, totalScrollY));
                        velocity = 0;
                    }
                }
                velocity = velocity > 0 ? velocity - 20f : velocity + 20f;
                handler.sendEmptyMessage(MSG_INVALIDATE);
            }
        }, 0, 5, TimeUnit.MILLISECONDS);
    }

    /**
     * The scroll has stopped: the item at the centre becomes the selection, exactly aligned.
     */
    private void onItemSelected() {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int change = Math.round(totalScrollY / itemHeight);
        totalScrollY = change * itemHeight;
        selectedItem = normalize(initPosition + change);
        invalidate();
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(selectedItem);
        }
    }

    private int normalize(int index) {
        int count = getItemsCount();
        if (isLoop) {
            return ((index % count) + count) % count;
        }
        return Math.max(0, Math.min(index, count - 1));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, (int) (itemHeight * VISIBLE_COUNT));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        float half = itemHeight / 2f;
        canvas.drawLine(0, centerY - half, getWidth(), centerY - half, paintLine);
        canvas.drawLine(0, centerY + half, getWidth(), centerY + half, paintLine);
        int change = (int) Math.floor(totalScrollY / itemHeight);
        float itemOffset = totalScrollY - change * itemHeight;
        int current = initPosition + change;
        Paint.FontMetrics fm = paintCenter.getFontMetrics();
        float baseline = -(fm.ascent + fm.descent) / 2f;
        for (int k = -VISIBLE_COUNT / 2 - 1; k <= VISIBLE_COUNT / 2 + 1; k++) {
            int index = current + k;
            if (!isLoop && (index < 0 || index >= count)) {
                continue;
            }
            float y = centerY + k * itemHeight - itemOffset;
            Paint paint = Math.abs(y - centerY) < half ? paintCenter : paintOuter;
            canvas.drawText(String.valueOf(items.get(normalize(index))), getWidth() / 2f, y + baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean flung = gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopScrolling();
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = lastY - event.getY();
                lastY = event.getY();
                totalScrollY += dy;
                if (!isLoop) {
                    float top = -initPosition * itemHeight;
                    float bottom = (getItemsCount() - 1 - initPosition) * itemHeight;
                    totalScrollY = Math.max(top, Math.min(bottom, totalScrollY));
                }
                invalidate();
                break;
            default:
                if (!flung) {
                    smoothScroll();
                }
                break;
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        stopScrolling();
        if (executor != null) {
            executor.shutdownNow();
        }
        super.onDetachedFromWindow();
    }
}
