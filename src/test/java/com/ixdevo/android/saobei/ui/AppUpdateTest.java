package com.ixdevo.android.saobei.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.ixdevo.android.saobei.AppHarness;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;

import backend.AccountApi;
import backend.MerchantApi;
import backend.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** A newer version from the stand-in offers the update; the APK comes from the stand-in and goes to the installer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppUpdateTest.Downloads.class)
public class AppUpdateTest {
    /** The system's download manager: fetches the request's URL into its destination and broadcasts completion. */
    @Implements(DownloadManager.class)
    public static class Downloads {
        static final Map<Long, File> files = new TreeMap<>();

        @Implementation
        protected long enqueue(DownloadManager.Request request) throws Exception {
            Uri uri = ReflectionHelpers.getField(request, "mUri");
            File file = new File(((Uri) ReflectionHelpers.getField(request, "mDestinationUri")).getPath());
            file.getParentFile().mkdirs();
            try (InputStream in = new URL(uri.toString()).openStream()) {
                Files.write(file.toPath(), in.readAllBytes());
            }
            long id = files.size() + 1;
            files.put(id, file);
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            return id;
        }

        @Implementation
        protected Cursor query(DownloadManager.Query query) {
            MatrixCursor c = new MatrixCursor(new String[]{DownloadManager.COLUMN_LOCAL_FILENAME,
                    DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR, DownloadManager.COLUMN_TOTAL_SIZE_BYTES});
            for (long id : (long[]) ReflectionHelpers.getField(query, "mIds")) {
                File f = files.get(id);
                c.addRow(new Object[]{f.getPath(), String.valueOf(f.length()), String.valueOf(f.length())});
            }
            return c;
        }
    }

    private AppHarness app;

    @Before
    public void setUp() {
        app = AppHarness.start();
        app.backend.store.seedDemo();
        AccountApi.latestVersion = 211005;
        AccountApi.updateTips = "211005: faster payments";
        MerchantApi.releaseApk = "an APK of version 211005".getBytes();
    }

    @After
    public void tearDown() {
        AccountApi.latestVersion = 211002;
        AccountApi.updateTips = "";
        MerchantApi.releaseApk = null;
        Downloads.files.clear();
        app.stop();
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        app.storeLogin(Store.DEMO_LOGIN, Store.DEMO_PASSWORD).launch();
        app.waitFor(MainPageFragment.class);
        app.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("211005: faster payments", shadowOf(offer).getMessage().toString());
        // The archive is this app, signed as the installed one (what the package parser would tell).
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Signature signer = new Signature("0102030405");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).signatures = new Signature[]{signer};
        PackageInfo archive = new PackageInfo();
        archive.packageName = pkg;
        archive.signatures = new Signature[]{signer};
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "qpayapp_211005.apk");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);

        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (Downloads.files.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(apk, Downloads.files.get(1L));
        assertArrayEquals(MerchantApi.releaseApk, Files.readAllBytes(apk.toPath()));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.fromFile(apk), install.getData());
    }
}
