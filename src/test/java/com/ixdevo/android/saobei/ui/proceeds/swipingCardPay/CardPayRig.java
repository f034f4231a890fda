package com.ixdevo.android.saobei.ui.proceeds.swipingCardPay;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ixdevo.android.pos.PosHelper;
import com.ixdevo.android.pos.constant.ConnectState;
import com.ixdevo.android.pos.device.DeviceBase;
import com.ixdevo.android.pos.device.PosDeviceManager;
import com.ixdevo.android.saobei.AppHarness;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.ui.MainPageFragment;
import com.ixdevo.android.saobei.ui.proceeds.ProceedsResultFragment;
import com.ixdevo.android.saobei.ui.settings.MyPosFragment;
import com.ixdevo.android.saobei.ui.settings.SettingsCenterFragment;
import com.ixdevo.android.saobei.util.location.LocationUtil;
import com.ixdevo.android.saobei.widget.customView.CommonSelectInputView;
import com.ixdevo.android.saobei.widget.signature.AutographView;
import com.renritec.jhlblueconn.BluetoothPosManager;
import com.tencent.map.geolocation.TencentLocation;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Map;

import backend.CardPayApi;
import backend.Store;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import simreader.SimReader;

/**
 * The card-payment jobs' common steps, as a merchant does them: the app started with a level-2
 * merchant, the phone's Bluetooth on and a location fix, a reader bound from "My POS", an amount
 * swiped and signed for.
 */
class CardPayRig {
    final AppHarness app;
    final Store.Account account;

    CardPayRig() {
        PosHelper.release();
        SimReader.clear();
        app = AppHarness.start();
        Application context = RuntimeEnvironment.getApplication();
        shadowOf(context).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(context).declareComponentUnbindable(new ComponentName(context, BluetoothPosManager.class));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        account = app.backend.store.seedDemo();
        account.merchant.level = 2;
        account.merchant.data.put("bank_name", "中国工商银行");
        account.merchant.data.put("bank_account", "6222020200112233445");
        app.storeLogin(Store.DEMO_LOGIN, Store.DEMO_PASSWORD).launch();
        app.waitFor(MainPageFragment.class);
        // The phone's location fix arrives.
        LocationUtil.getInstance().onLocationChanged((TencentLocation) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{TencentLocation.class}, (p, m, a) -> m.getName().startsWith("getL") ? 31.23
                        : m.getReturnType() == String.class ? "上海市" : null), 0, "");
    }

    /** Ends the run as the app's process would end: the reader's link dropped, its objects back to unconnected. */
    void stop() {
        DeviceBase reader = PosDeviceManager.getInstance().getCurrentDevice();
        if (reader != null) {
            reader.disConnect();
        }
        PosHelper.release();
        if (reader != null) {
            reader.setConnectState(ConnectState.UNCONNECTED);
        }
        app.stop();
    }

    /** Puts a reader in range that the vendor shipped, as a device the phone can see. */
    <T extends SimReader> T place(T reader) {
        SimReader.place(reader);
        CardPayApi.ship(app.backend.store, reader.sn, reader.pinPadId, reader.name.substring(0, 5));
        shadowOf(device(reader)).setName(reader.name);
        return reader;
    }

    static BluetoothDevice device(SimReader reader) {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(reader.address);
    }

    /** The app releases the reader (as on log-out); where that drops the link, Android tells so. */
    void release(SimReader reader) {
        PosHelper.release();
        for (int i = 0; i < 20 && PosHelper.isDeviceConnected(); i++) {
            step();
        }
        if (!PosHelper.isDeviceConnected()) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED)
                    .putExtra(BluetoothDevice.EXTRA_DEVICE, device(reader)));
        }
        app.idle();
    }

    /** Runs the main looper's clock on (timers, animations). */
    void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        app.idle();
    }

    /** One step of waiting: the clock runs at most five times as fast as the readers' own threads. */
    private void step() {
        step(10);
    }

    private void step(long realMillis) {
        try {
            Thread.sleep(realMillis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        advance(50);
    }

    /** Waits for the app's auto-connect (a try every 4 s) to link the reader up, the clock at the readers' pace. */
    void awaitConnected() {
        long end = System.currentTimeMillis() + 30000;
        while (!PosHelper.isDeviceConnected() && System.currentTimeMillis() < end) {
            step(50);
        }
        app.waitUntil(PosHelper::isDeviceConnected, 100);
    }

    /** Waits as AppHarness.waitFor, with the main looper's clock running (readers and timers post delayed work). */
    <T> T waitFor(Class<T> type) {
        long end = System.currentTimeMillis() + 30000;
        while (!type.isInstance(app.topFragment()) && System.currentTimeMillis() < end) {
            step();
        }
        return app.waitFor(type, 100);
    }

    /** Lets the stand-in's answers to the page's own queries arrive (half a second). */
    void settle() {
        for (int i = 0; i < 40; i++) {
            step();
        }
    }

    void waitUntil(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            step();
        }
        app.waitUntil(condition, 100);
    }

    /** The phone's Bluetooth search finds these readers. */
    void discover(SimReader... readers) {
        advance(1000);
        for (SimReader r : readers) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                    .putExtra(BluetoothDevice.EXTRA_DEVICE, device(r)));
        }
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        app.idle();
    }

    /** "Me" -> "My POS" -> "Connect POS": the reader page with the bound list and the search. */
    PosConnectFragment2 openReaderPage() {
        MainPageFragment main = app.waitFor(MainPageFragment.class);
        app.click(R.id.layout3);
        for (Fragment f : main.getChildFragmentManager().getFragments()) {
            if (f instanceof SettingsCenterFragment) {
                clickRow(f.getView().findViewById(R.id.layoutMyPos));
            }
        }
        MyPosFragment myPos = app.waitFor(MyPosFragment.class);
        clickRow(myPos.getView().findViewById(R.id.viewConnectPos));
        return app.waitFor(PosConnectFragment2.class);
    }

    private void clickRow(View v) {
        (v instanceof CommonSelectInputView ? ((CommonSelectInputView) v).getLayoutRoot() : v).performClick();
        app.idle();
    }

    /** Clicks the "connect" (or "unbind") button of the list row that shows this text. */
    void clickRowButton(String text) {
        View row = AppHarness.withText(app.topFragment().getView(), text);
        if (row == null) {
            throw new AssertionError("no row " + text + ": " + app.texts());
        }
        ((View) row.getParent()).findViewById(R.id.tvConnect).performClick();
        app.idle();
    }

    /** Binds the reader from "My POS": search, connect, bind; the app goes on to the swipe page. */
    SwipingCardStepOneFragment bind(SimReader reader) {
        openReaderPage();
        discover(reader);
        clickRowButton(reader.name);
        return waitFor(SwipingCardStepOneFragment.class);
    }

    /** Types the amount (yuan) on the swipe page and goes on. */
    void enterAmount(String yuan) {
        app.waitFor(SwipingCardStepOneFragment.class);
        app.type(R.id.etAmount, yuan);
        app.click(R.id.tvDone);
    }

    /** Enters the PIN on the app's keypad (readers without a PIN pad). */
    void enterPin(String pin) {
        View done = typePin(pin).findViewById(R.id.tvDone);
        if (!done.isEnabled()) {
            throw new AssertionError("the PIN keypad's Confirm is disabled");
        }
        done.performClick();
        app.idle();
    }

    /** Types the digits on the app's PIN keypad; returns its dialog. */
    Dialog typePin(String pin) {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.pwdKeyboard) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        int[] keys = {R.id.key0, R.id.key1, R.id.key2, R.id.key3, R.id.key4, R.id.key5, R.id.key6, R.id.key7, R.id.key8, R.id.key9};
        for (char c : pin.toCharArray()) {
            d.findViewById(keys[c - '0']).performClick();
        }
        return d;
    }

    /** Signs on the signature page, confirms, and waits for the result page. */
    ProceedsResultFragment signAndPay() {
        sign();
        return waitFor(ProceedsResultFragment.class);
    }

    /** Draws a signature on the signature page and confirms it (the upload follows). */
    void sign() {
        toSignatureConfirm();
        app.click(R.id.tvDone);
    }

    /** Draws a signature on the signature page and goes on to its confirm page. */
    SignatureConfirmFragment toSignatureConfirm() {
        SignatureFragment signature = waitFor(SignatureFragment.class);
        AutographView pad = signature.getView().findViewById(R.id.autographView);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        for (int i = 1; i <= 40; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 20 + i * 4, 20 + (i % 7) * 5, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 180, 40, 0));
        app.click(R.id.tvDone);
        return app.waitFor(SignatureConfirmFragment.class);
    }

    /** Waits for a message dialog with this text and presses one of its buttons (DialogInterface.BUTTON_*). */
    void answer(String text, int button) {
        waitUntil(() -> app.dialogTexts().toString().contains(text));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        app.idle();
    }

    /** Types the login password into the password dialog and confirms it. */
    void confirmPassword(String password) {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.etPwd) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.etPwd)).setText(password);
        d.findViewById(R.id.tvDone).performClick();
        app.idle();
    }

    Map<String, Object> lastOrder() {
        Map<String, Object> last = null;
        for (Map<String, Object> o : app.backend.store.orders.values()) {
            last = o;
        }
        return last;
    }
}
