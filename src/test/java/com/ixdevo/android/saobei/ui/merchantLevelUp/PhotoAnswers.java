package com.ixdevo.android.saobei.ui.merchantLevelUp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;

import com.ixdevo.android.saobei.AppHarness;
import com.ixdevo.android.saobei.R;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Answers PhotoPickDialog's requests as the camera, the gallery and the crop screen would. */
public class PhotoAnswers {
    /** With the dialog open: chooses camera or gallery, takes or picks a photo, crops it, and lets the upload start. */
    public static void pick(AppHarness app, boolean camera) throws Exception {
        Activity host = app.activity();
        Dialog dialog = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            dialog = d.isShowing() && d.findViewById(R.id.button1) != null ? d : dialog;
        }
        while (shadowOf(host).getNextStartedActivityForResult() != null) {
            // earlier requests, already answered or not ours
        }
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        dialog.findViewById(camera ? R.id.button1 : R.id.button2).performClick();
        ShadowActivity.IntentForResult source = next(host);
        Intent picked = new Intent();
        if (camera) {
            // The camera writes the media entry, that is the file behind it.
            try (OutputStream out = new FileOutputStream(Media.files.get((Uri) source.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)))) {
                jpeg().compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        } else {
            File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.jpg");
            try (OutputStream out = new FileOutputStream(photo)) {
                jpeg().compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            picked.setData(Uri.fromFile(photo));
        }
        shadowOf(host).receiveResult(source.intent, Activity.RESULT_OK, picked);
        ShadowActivity.IntentForResult crop = next(host);
        Uri out = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        Files.copy(new File(((Uri) crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI)).getPath()).toPath(),
                new File(out.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(host).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
        app.idle();
    }

    private static ShadowActivity.IntentForResult next(Activity host) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult r = shadowOf(host).getNextStartedActivityForResult();
            if (r != null) {
                return r;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no activity started for a result");
    }

    private static Bitmap jpeg() {
        Bitmap b = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(200, 120, 40));
        return b;
    }

    /**
     * The system's media provider, as far as a camera request needs it: Android turns the file:// output
     * of an app targeting API 28 into a media entry for that file (scan_file), which the camera then writes.
     */
    public static class Media extends ContentProvider {
        static final Map<Uri, File> files = new HashMap<>();

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Uri uri = Uri.parse("content://media/external/file/" + (files.size() + 1));
            files.put(uri, new File(arg));
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, uri);
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }
}
