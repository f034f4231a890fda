package com.ixdevo.android.saobei.ui.common;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.ixdevo.android.saobei.AppHarness;
import com.ixdevo.android.saobei.R;
import com.yalantis.ucrop.UCrop;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.robolectric.shadows.ShadowDialog;

/**
 * Plays the user's part in the open PhotoPickDialog: "album", a picture chosen in the gallery, and
 * the crop screen's result (a JPEG written where the app asked uCrop to put it); returns when the
 * dialog has closed.
 */
public final class PhotoPicker {
    private PhotoPicker() {
    }

    public static void pickFromGallery(AppHarness app) throws Exception {
        Activity a = app.activity();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.button2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(a).getNextStartedActivity();
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        shadowOf(Looper.getMainLooper()).idle();
        Intent crop = shadowOf(a).getNextStartedActivity();
        Uri out = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        image.setRGB(10, 10, 0xff8800);
        ImageIO.write(image, "jpg", new File(out.getPath()));
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
        // The dialog closes once the picture is handed over (after its upload, where it uploads).
        app.waitUntil(() -> !dialog.isShowing(), 10000);
    }
}
