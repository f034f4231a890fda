package com.ixdevo.android.saobei.ui.webView;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixdevo.android.qpayappdo.http.ServerHost;
import com.ixdevo.android.saobei.AppHarness;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.ui.MainPageFragment;
import com.ixdevo.android.saobei.ui.proceeds.ProceedsFragment;
import com.tencent.tauth.Tencent;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A web page from the home strip, its JS calls (share, invite contacts) and the error page. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    private AppHarness app;
    private Store store;

    @Before
    public void setUp() {
        app = AppHarness.start();
        store = app.backend.store;
        store.seedDemo();
        store.recommends.add(recommend("2", "9", "1"));
        try (ServerSocket gone = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            store.recommends.add(recommend("1", "http://127.0.0.1:" + gone.getLocalPort() + "/gone.html", "2"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void invitePageSharesThroughTheSdksThatAnswerNotSent() throws Exception {
        View home = home(app);
        app.waitUntil(() -> ((ViewGroup) home.findViewById(R.id.viewHotRecommend)).getChildCount() == 2, 10000);
        tapRecommend(home, 0);
        String html = page(app);
        String url = shadowOf((WebView) app.view(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(ServerHost.H5_SHARE_REGISTER.getHost() + "?merchant_id=" + store.account(Store.DEMO_LOGIN).merchant.id));
        assertTrue(url, url.contains("&sessionid=" + store.sessions.keySet().iterator().next()));

        tap(app, html, "分享给好友");
        choose(app, "微信好友");
        assertEquals("您还没有安装微信，请安装后再分享。", app.lastToast());
        tap(app, html, "分享给好友");
        choose(app, "QQ好友");
        assertEquals("QQ is not installed", app.lastToast());
        assertTrue(Tencent.getLastShareForTest().getString("targetUrl").endsWith("&shareChannel=1"));
        tap(app, html, "分享给好友");
        choose(app, "新浪微博");
        assertEquals(app.activity().getString(R.string.error_common_share_to_third_fail), app.lastToast());

        app.back();
        app.waitFor(MainPageFragment.class);
        tapRecommend(home, 1);
        assertNull(page(app));
        assertEquals("file:///android_asset/html/error.html", shadowOf((WebView) app.view(R.id.webView)).getLastLoadedUrl());
        RuntimeEnvironment.getApplication().getAssets().open("html/error.html").close();
    }

    @Test
    public void contactsInviteGoesToTheNumbersNotRegistered() throws Exception {
        store.addAccount("13900000002", "pw123456", "13900000002", "Other Shop");
        Robolectric.setupContentProvider(PhoneBook.class, "com.android.contacts");
        String[][] book = {{"1", "+86 139-0000-0002"}, {"2", "139 1234 5678"}, {"3", "8613912345679"}, {"3", "13912345678"}};
        for (String[] entry : book) {
            ContentValues v = new ContentValues();
            v.put(Phone.CONTACT_ID, entry[0]);
            v.put(Phone.NUMBER, entry[1]);
            RuntimeEnvironment.getApplication().getContentResolver().insert(Phone.CONTENT_URI, v);
        }
        View home = home(app);
        app.waitUntil(() -> ((ViewGroup) home.findViewById(R.id.viewHotRecommend)).getChildCount() == 2, 10000);
        tapRecommend(home, 0);
        tap(app, page(app), "邀请通讯录好友");
        choose(app, app.activity().getString(R.string.btn_fine));
        app.waitUntil(() -> app.dialogTexts().toString().contains("有2人未注册"), 10000);
        choose(app, "下一步");
        choose(app, "发送");
        app.waitUntil(() -> "受理成功".equals(app.lastToast()), 10000);
        assertEquals(2, store.invites.size());
        assertEquals("13912345679", store.invites.get(1).get("mobile"));
    }

    @Test
    public void bridgeAndLocationOnlyForTheAppsPagesAndWithTheUsersConsent() throws Exception {
        View home = home(app);
        app.waitUntil(() -> ((ViewGroup) home.findViewById(R.id.viewHotRecommend)).getChildCount() == 2, 10000);
        tapRecommend(home, 0);
        WebView web = app.view(R.id.webView);
        String own = web.getUrl();
        shadowOf(web).pushEntryToHistory(own);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://localhost:1/other.html");
        assertEquals("http://localhost:1/other.html", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory("http://localhost:1/other.html");
        assertNull(shadowOf(web).getJavascriptInterface("yeahkalepos"));
        app.back();
        assertEquals(own, web.getUrl());
        assertTrue(shadowOf(web).getJavascriptInterface("yeahkalepos") != null);

        List<Boolean> granted = new ArrayList<>();
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://localhost:1",
                (origin, allow, retain) -> granted.add(allow));
        assertTrue(granted.isEmpty());
        choose(app, "拒绝");
        assertEquals(Arrays.asList(false), granted);
    }

    public static Map<String, Object> recommend(String jumpType, String jumpUrl, String sort) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("recommendId", sort);
        r.put("jumpType", jumpType);
        r.put("jumpUrl", jumpUrl);
        r.put("title", "推荐" + sort);
        r.put("sort", sort);
        return r;
    }

    /** Starts the app with the demo login stored and returns the home tab's view. */
    public static View home(AppHarness app) {
        app.storeLogin(Store.DEMO_LOGIN, Store.DEMO_PASSWORD).showGuide(false).launch();
        MainPageFragment main = app.waitFor(MainPageFragment.class);
        for (Fragment f : main.getChildFragmentManager().getFragments()) {
            if (f instanceof ProceedsFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no home tab");
    }

    private void tapRecommend(View home, int i) {
        ((ViewGroup) home.findViewById(R.id.viewHotRecommend)).getChildAt(i).findViewById(R.id.ivHotRecommend).performClick();
        app.waitFor(CommonWebViewFragment.class);
    }

    /**
     * The web engine's part: fetches what the web view loads and tells the page's client that it
     * finished, or that it could not connect. Returns the HTML, null on a failure.
     */
    public static String page(AppHarness app) throws Exception {
        WebView web = app.view(R.id.webView);
        app.waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null, 5000);
        String url = shadowOf(web).getLastLoadedUrl();
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            String html = new String(in.readAllBytes(), UTF_8);
            shadowOf(web).getWebViewClient().onPageFinished(web, url);
            return html;
        } catch (IOException e) {
            shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_CONNECT, e.toString(), url);
            app.idle();
            return null;
        }
    }

    /** The user taps the page's button: its onclick call to window.yeahkalepos runs on the JS bridge's thread. */
    public static void tap(AppHarness app, String html, String label) throws Exception {
        Matcher m = Pattern.compile("yeahkalepos\\.(\\w+)\\(([^\"]*)\\)\">" + Pattern.quote(label) + "<").matcher(html);
        assertTrue(label + " in " + html, m.find());
        List<String> args = new ArrayList<>();
        for (Matcher a = Pattern.compile("'([^']*)'").matcher(m.group(2)); a.find(); ) {
            args.add(a.group(1));
        }
        Object js = shadowOf((WebView) app.view(R.id.webView)).getJavascriptInterface("yeahkalepos");
        Class<?>[] types = new Class<?>[args.size()];
        Arrays.fill(types, String.class);
        Method method = js.getClass().getMethod(m.group(1), types);
        Throwable[] failure = new Throwable[1];
        Thread bridge = new Thread(() -> {
            try {
                method.invoke(js, args.toArray());
            } catch (Throwable t) {
                failure[0] = t;
            }
        });
        bridge.start();
        bridge.join();
        if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }
        app.idle();
    }

    /** Waits for the text in the dialog in front and clicks it. */
    public static void choose(AppHarness app, String text) {
        View[] v = new View[1];
        app.waitUntil(() -> (v[0] = AppHarness.withText(dialog(), text)) != null, 10000);
        v[0].performClick();
        app.idle();
    }

    private static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) {
            return null;
        }
        View decor = d.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        decor.layout(0, 0, 1080, decor.getMeasuredHeight());
        return decor;
    }

    /** The phone book: contacts (id) with their numbers, as the contacts provider answers them. */
    public static class PhoneBook extends ContentProvider {
        private final List<String[]> numbers = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            boolean contacts = uri.equals(Contacts.CONTENT_URI);
            MatrixCursor c = new MatrixCursor(contacts ? new String[]{Contacts._ID} : new String[]{Phone.CONTACT_ID, Phone.NUMBER});
            List<String> ids = new ArrayList<>();
            for (String[] n : numbers) {
                if (contacts && !ids.contains(n[0])) {
                    ids.add(n[0]);
                    c.addRow(new Object[]{n[0]});
                } else if (!contacts && n[0].equals(args[0])) {
                    c.addRow(n);
                }
            }
            return c;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            numbers.add(new String[]{values.getAsString(Phone.CONTACT_ID), values.getAsString(Phone.NUMBER)});
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
