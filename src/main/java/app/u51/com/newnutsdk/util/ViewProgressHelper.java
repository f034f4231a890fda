package app.u51.com.newnutsdk.util;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Smooths the progress shown for each import: after updateProgress, the shown value climbs one
 * percent per tick towards the target and each step goes to the listener on the main thread.
 * cancel stops the climb; release also forgets the shown value.
 */
public class ViewProgressHelper {

    public interface ProgressListener {
        void onProgressUpdate(String subType, int percent);
    }

    private static final long TICK_MS = 100;
    private static ViewProgressHelper instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Integer> shown = new HashMap<>();
    private final Map<String, Integer> targets = new HashMap<>();
    private final Map<String, Runnable> ticks = new HashMap<>();
    private ProgressListener listener;

    public static synchronized ViewProgressHelper getInstance() {
        if (instance == null) {
            instance = new ViewProgressHelper();
        }
        return instance;
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    public synchronized void updateProgress(final String subType, int target) {
        targets.put(subType, target);
        if (ticks.containsKey(subType)) {
            return;
        }
        Runnable tick = new Runnable() {
            @Override
            public void run() {
                int value;
                synchronized (ViewProgressHelper.this) {
                    if (ticks.get(subType) != this) {
                        return;
                    }
                    Integer current = shown.get(subType);
                    value = current == null ? 0 : current;
                    if (value >= targets.get(subType)) {
                        ticks.remove(subType);
                        return;
                    }
                    value++;
                    shown.put(subType, value);
                    handler.postDelayed(this, TICK_MS);
                }
                if (listener != null) {
                    listener.onProgressUpdate(subType, value);
                }
            }
        };
        ticks.put(subType, tick);
        handler.postDelayed(tick, TICK_MS);
    }

    public synchronized void cancel(String subType) {
        Runnable tick = ticks.remove(subType);
        if (tick != null) {
            handler.removeCallbacks(tick);
        }
    }

    public synchronized void release(String subType) {
        cancel(subType);
        shown.remove(subType);
        targets.remove(subType);
    }
}
