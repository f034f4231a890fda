package com.ixdevo.android.saobei;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdevo.android.lepos.Device;
import com.ixdevo.android.pos.device.PosDeviceManager;
import com.ixdevo.android.qpayappdo.LeposHelper;
import com.ixdevo.android.saobei.ui.LaunchActivity;
import com.ixdevo.android.saobei.util.MD5;
import com.ixdevo.android.saobei.util.commonUtil.SharedPreferencesUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import backend.BackendStandIn;
import me.yokeyword.fragmentation.SupportHelper;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app as Android would under Robolectric (BaseApplication from the manifest, then the
 * launcher LaunchActivity) against the backend stand-in, and drives it as a user: waits for
 * screens, types, clicks, reads what the screen shows. Use from a test's @Before / @After:
 * {@code app = AppHarness.start(); ... app.stop();}
 */
public class AppHarness {
    public final BackendStandIn backend;
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();

    private AppHarness(BackendStandIn backend) {
        this.backend = backend;
    }

    /** Starts the stand-in (the app's hosts point at it) and grants the permissions the app asks for, as a user would. */
    public static AppHarness start() {
        AppHarness h = new AppHarness(BackendStandIn.start());
        // As in a new process: no session of an earlier test in the app's static state.
        LeposHelper.getInstance().resetLeposNetWork();
        Device.getInstance().setMerchantId(null);
        Device.getInstance().setSessionId(null);
        Device.getInstance().setUsername(null);
        EventBus.getDefault().removeAllStickyEvents();
        // The reader manager registers its Bluetooth receiver once per process, on the application.
        newPosDeviceManager();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS);
        return h;
    }

    private static void newPosDeviceManager() {
        try {
            Field instance = PosDeviceManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stores a login as the app does after a password login (user name and MD5 of the password). */
    public AppHarness storeLogin(String userName, String password) {
        SharedPreferencesUtil.putString(RuntimeEnvironment.getApplication(), "userLoginName", userName);
        SharedPreferencesUtil.putString(RuntimeEnvironment.getApplication(), "userLoginPwd", MD5.md5(password));
        return this;
    }

    /** Sets the first-run flag (true: a fresh install shows the guide first). */
    public AppHarness showGuide(boolean show) {
        SharedPreferencesUtil.putBoolean(RuntimeEnvironment.getApplication(), "showGuide", show);
        return this;
    }

    /** Launches LaunchActivity as the launcher does. */
    public Activity launch() {
        return open(LaunchActivity.class, new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class));
    }

    private Activity open(Class<? extends Activity> type, Intent intent) {
        ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup();
        activities.add(c);
        return c.get();
    }

    /** The activity in front: the last one started and not finished. */
    public Activity activity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).get().isFinishing()) {
                return activities.get(i).get();
            }
        }
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
    }

    /** Runs what is due on the main looper and starts the activities the app asked for. */
    public void idle() {
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = null;
            for (ActivityController<? extends Activity> c : new ArrayList<>(activities)) {
                Intent i = shadowOf(c.get()).getNextStartedActivity();
                if (i != null) {
                    next = i;
                }
            }
            if (next == null || next.getComponent() == null) {
                return;
            }
            try {
                open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The top fragment of the front activity (Fragmentation's stack), or null. */
    public Fragment topFragment() {
        Activity a = activity();
        if (!(a instanceof FragmentActivity)) {
            return null;
        }
        return (Fragment) SupportHelper.getTopFragment(((FragmentActivity) a).getSupportFragmentManager());
    }

    /** Waits (idling the main looper while background threads answer) until the top fragment is of this class. */
    public <T> T waitFor(Class<T> type) {
        return waitFor(type, 20000);
    }

    public <T> T waitFor(Class<T> type, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            idle();
            Fragment top = topFragment();
            if (type.isInstance(top)) {
                idle();
                return type.cast(top);
            }
            if (type.isInstance(activity())) {
                return type.cast(activity());
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("waited for " + type.getSimpleName() + ", the screen shows "
                        + (top == null ? activity() : top.getClass().getSimpleName()) + ": " + texts());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Idles until the condition holds (as waitFor). */
    public void waitUntil(java.util.function.BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; the screen shows " + texts());
            }
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private View root() {
        Fragment top = topFragment();
        if (top != null && top.getView() != null) {
            return top.getView();
        }
        Activity a = activity();
        return a == null ? null : a.getWindow().getDecorView();
    }

    /** A view of the top fragment (else of the front activity) by id. */
    public <V extends View> V view(int id) {
        View root = root();
        V v = root == null ? null : root.findViewById(id);
        if (v == null && activity() != null) {
            v = activity().findViewById(id);
        }
        if (v == null) {
            throw new AssertionError("no view " + id + " on the screen: " + texts());
        }
        return v;
    }

    /** Types into the field with this id (or into the first field inside it, for the app's compound inputs). */
    public void type(int id, String text) {
        EditText e = firstField(view(id));
        if (e == null) {
            throw new AssertionError("no field in view " + id);
        }
        e.setText(text);
        idle();
    }

    private static EditText firstField(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = firstField(((ViewGroup) v).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    public void click(int id) {
        View v = view(id);
        if (!v.isEnabled()) {
            throw new AssertionError("view " + id + " is disabled");
        }
        v.performClick();
        idle();
    }

    /** The visible texts of the top fragment (an empty field shows its hint). */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        collect(root(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Pages of a ViewPager beside the current one lie outside the window.
        int[] at = new int[2];
        v.getLocationInWindow(at);
        int width = v.getRootView().getWidth();
        if (width > 0 && v.getWidth() > 0 && (at[0] >= width || at[0] + v.getWidth() <= 0)) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (s != null && s.toString().trim().length() > 0) {
                out.add(s.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** The visible texts of the dialog in front, or an empty list. */
    public List<String> dialogTexts() {
        Dialog d = ShadowDialog.getLatestDialog();
        List<String> out = new ArrayList<>();
        if (d != null && d.isShowing()) {
            collect(d.getWindow().getDecorView(), out);
        }
        return out;
    }

    /** Clicks the button (or any view) of the dialog in front that shows this text. */
    public void clickDialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        View v = d == null || !d.isShowing() ? null : withText(d.getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" in the dialog: " + dialogTexts());
        }
        v.performClick();
        idle();
    }

    /** The first view in v (v itself included) showing exactly this text, or null. */
    public static View withText(View v, String text) {
        return withText(v, text, false);
    }

    /** As withText, passing over views that are not VISIBLE and all that is inside them. */
    public static View visibleWithText(View v, String text) {
        return withText(v, text, true);
    }

    private static View withText(View v, String text, boolean visibleOnly) {
        if (v == null || visibleOnly && v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text, visibleOnly);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Presses back on the front activity. */
    public void back() {
        activity().onBackPressed();
        idle();
    }

    public void stop() {
        for (ActivityController<? extends Activity> c : activities) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the app
            }
        }
        backend.stop();
    }
}
