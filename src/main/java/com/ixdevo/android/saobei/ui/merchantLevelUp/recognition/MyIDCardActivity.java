/*
 * Uses the ID-card scanning screen from the scanning library and replaces only its overlay, with a
 * full-screen mask view sized to the display and placed around the base class's guide frame.
 */
package com.ixdevo.android.saobei.ui.merchantLevelUp.recognition;

import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.sensetime.idcard.IDCardActivity;

public class MyIDCardActivity extends IDCardActivity {
    private static final String logTag = IDCardActivity.class.getSimpleName();

    @Override
    protected View createOverlayView() {
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        WindowManager wm = this.getWindowManager();
        // The mask receives the card rectangle and the display width and height through its fields
        // before it is added to the container.
        IdCardMaskView overlayView = new IdCardMaskView(this);
        overlayView.cardRect = getGuideFrame();
        overlayView.canvasWidth = wm.getDefaultDisplay().getWidth();
        overlayView.canvasHeight = wm.getDefaultDisplay().getHeight();
        frameLayout.addView(overlayView);
        return frameLayout;
    }

}
