package com.ixdevo.android.saobei.ui.merchantLevelUp.recognition;

/**
 * The photo-upload base of the face-recognition screen, which sets up its views and listeners in
 * these two steps.
 */
public class BaseRecognitionActivity extends MerchantPhotoBaseActivity {

    public void initViews() {
    }

    public void bindListeners() {
    }
}
