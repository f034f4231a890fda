package com.ixdevo.android.saobei.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's live activities (fed by BaseActivity) and a separate list of activities that belong to
 * one multi-screen flow and are closed together when the flow ends.
 */
public class ActivityStack {

    private static final List<Activity> activities = new ArrayList<>();

    private static final List<Activity> pendingActivities = new ArrayList<>();

    public static synchronized void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
        pendingActivities.remove(activity);
    }

    public static synchronized void addPendingActivity(Activity activity) {
        if (!pendingActivities.contains(activity)) {
            pendingActivities.add(activity);
        }
    }

    /**
     * Finishes every activity of the pending flow, newest first, and empties the list.
     */
    public static synchronized void finishPendingActivities() {
        List<Activity> list = new ArrayList<>(pendingActivities);
        pendingActivities.clear();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (!list.get(i).isFinishing()) {
                list.get(i).finish();
            }
        }
    }

    /**
     * Finishes every live activity, newest first; the app's exit path.
     */
    public static synchronized void finishAllActivities() {
        List<Activity> list = new ArrayList<>(activities);
        list.addAll(pendingActivities);
        activities.clear();
        pendingActivities.clear();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (!list.get(i).isFinishing()) {
                list.get(i).finish();
            }
        }
    }
}
