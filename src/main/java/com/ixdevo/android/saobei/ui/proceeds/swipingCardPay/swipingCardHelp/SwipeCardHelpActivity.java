/*
 * Shows card-swipe help with two pictures whose image and size depend on the POS model. onCreate
 * inflates the layout, and setupViews wires the top bar and finds both image views.
 * adjustImageLayout then picks drawables and dp sizes from PosHelper.getDeviceType(). The views
 * must be found before adjustImageLayout runs, because it reads their layout params.
 */
package com.ixdevo.android.saobei.ui.proceeds.swipingCardPay.swipingCardHelp;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixdevo.android.pos.PosHelper;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseActivity;
import com.ixdevo.android.saobei.util.PhoneUtil;
import com.ixdevo.android.saobei.widget.customView.TopBar;

/**
 * 刷卡帮助
 */
public class SwipeCardHelpActivity extends BaseActivity {

    /**
     * Upper picture, given the drawables whose names contain "ic"; adjustImageLayout sizes it per
     * device.
     */
    private ImageView posPicView;
    /**
     * Lower picture, given the drawables whose names contain "mag".
     */
    private ImageView magPosPicView;

    private void setupViews() {
        TopBar topBar = findViewById(R.id.topBar);
        topBar.setTextViewTitle(getString(R.string.title_help_center));
        topBar.setOnTopClickListener(new TopBar.OnTopClickListener() {
            @Override
            public void onLeftClick(View v) {
                finish();
            }

            @Override
            public void onRightClick(View v) {

            }
        });

        posPicView = findViewById(R.id.iv_sweep_help_ic_pos_pic);
        magPosPicView = findViewById(R.id.iv_sweep_help_mag_pos_pic);

        // Runs last so that both image fields are set; called earlier, the fields would be null
        // and reading their layout params would throw.
        adjustImageLayout();
    }

    private void adjustImageLayout() {
        // These casts hold only while both image views sit directly in a LinearLayout; any other
        // parent type would make them throw ClassCastException.
        LinearLayout.LayoutParams posImagelayoutParams = (LinearLayout.LayoutParams) posPicView.getLayoutParams();
        LinearLayout.LayoutParams magPosImagelayoutParams = (LinearLayout.LayoutParams) magPosPicView.getLayoutParams();

        // There is no default branch, so a device type not listed here keeps the size and image
        // given in the layout file.
        switch (PosHelper.getDeviceType()) {

            case DHE_S_POS:
                // Sizes are written in dp and passed through PhoneUtil.Dp2Px before being stored
                // as the layout width and height.
                posImagelayoutParams.width = PhoneUtil.Dp2Px(this, 169);
                posImagelayoutParams.height = PhoneUtil.Dp2Px(this, 258);
                magPosImagelayoutParams.width = PhoneUtil.Dp2Px(this, 184);
                magPosImagelayoutParams.height = PhoneUtil.Dp2Px(this, 203);

                // Setting the changed params back on each view makes it lay out again at the new
                // size.
                posPicView.setLayoutParams(posImagelayoutParams);
                magPosPicView.setLayoutParams(magPosImagelayoutParams);

                // Images are swapped after the boxes are resized, and every listed branch changes
                // both pictures together.
                posPicView.setImageResource(R.drawable.help_sweep_ic_217_pic);
                magPosPicView.setImageResource(R.drawable.help_sweep_mag_217_pic);

                break;
            // Uses the same sizes as DHE_S_POS (169 x 258 and 184 x 203 dp); only the 207
            // drawables differ.
            case ZCI_S_POS:
                posImagelayoutParams.width = PhoneUtil.Dp2Px(this, 169);
                posImagelayoutParams.height = PhoneUtil.Dp2Px(this, 258);
                magPosImagelayoutParams.width = PhoneUtil.Dp2Px(this, 184);
                magPosImagelayoutParams.height = PhoneUtil.Dp2Px(this, 203);

                posPicView.setLayoutParams(posImagelayoutParams);
                magPosPicView.setLayoutParams(magPosImagelayoutParams);

                posPicView.setImageResource(R.drawable.help_sweep_ic_207_pic);
                magPosPicView.setImageResource(R.drawable.help_sweep_mag_207_pic);

                break;
            // Here the lower picture is narrower and taller than the upper one: 111 x 193 dp
            // against 179 x 172 dp.
            case XGD_P_POS:
                posImagelayoutParams.width = PhoneUtil.Dp2Px(this, 179);
                posImagelayoutParams.height = PhoneUtil.Dp2Px(this, 172);
                magPosImagelayoutParams.width = PhoneUtil.Dp2Px(this, 111);
                magPosImagelayoutParams.height = PhoneUtil.Dp2Px(this, 193);

                posPicView.setLayoutParams(posImagelayoutParams);
                magPosPicView.setLayoutParams(magPosImagelayoutParams);

                posPicView.setImageResource(R.drawable.help_sweep_ic_218_pic);
                magPosPicView.setImageResource(R.drawable.help_sweep_mag_218_pic);

                break;
            case CTM_P_POS:
                posImagelayoutParams.width = PhoneUtil.Dp2Px(this, 169);
                posImagelayoutParams.height = PhoneUtil.Dp2Px(this, 202);
                magPosImagelayoutParams.width = PhoneUtil.Dp2Px(this, 108);
                magPosImagelayoutParams.height = PhoneUtil.Dp2Px(this, 248);

                posPicView.setLayoutParams(posImagelayoutParams);
                magPosPicView.setLayoutParams(magPosImagelayoutParams);

                posPicView.setImageResource(R.drawable.help_sweep_ic_225_pic);
                magPosPicView.setImageResource(R.drawable.help_sweep_mag_225_pic);

                break;
            // Shares its sizes with CTM_P_POS (169 x 202 and 108 x 248 dp) but shows the 223
            // drawables instead of 225.
            case JHL_P_POS:
                posImagelayoutParams.width = PhoneUtil.Dp2Px(this, 169);
                posImagelayoutParams.height = PhoneUtil.Dp2Px(this, 202);
                magPosImagelayoutParams.width = PhoneUtil.Dp2Px(this, 108);
                magPosImagelayoutParams.height = PhoneUtil.Dp2Px(this, 248);

                posPicView.setLayoutParams(posImagelayoutParams);
                magPosPicView.setLayoutParams(magPosImagelayoutParams);

                posPicView.setImageResource(R.drawable.help_sweep_ic_223_pic);
                magPosPicView.setImageResource(R.drawable.help_sweep_mag_223_pic);

                break;
            // Uses the icon_mfp drawables rather than a help_sweep pair, in a narrow upper box 70
            // dp wide.
            case MOF_P_POS:
                posImagelayoutParams.width = PhoneUtil.Dp2Px(this, 70);
                posImagelayoutParams.height = PhoneUtil.Dp2Px(this, 192);
                magPosImagelayoutParams.width = PhoneUtil.Dp2Px(this, 100);
                magPosImagelayoutParams.height = PhoneUtil.Dp2Px(this, 167);

                posPicView.setLayoutParams(posImagelayoutParams);
                magPosPicView.setLayoutParams(magPosImagelayoutParams);

                posPicView.setImageResource(R.drawable.icon_mfp_help_ic);
                magPosPicView.setImageResource(R.drawable.icon_mfp_help_mg);

                break;

            // The narrowest upper box in the switch, at 53 dp wide by 240 dp high.
            case DOL_P_POS:
                posImagelayoutParams.width = PhoneUtil.Dp2Px(this, 53);
                posImagelayoutParams.height = PhoneUtil.Dp2Px(this, 240);
                magPosImagelayoutParams.width = PhoneUtil.Dp2Px(this, 73);
                magPosImagelayoutParams.height = PhoneUtil.Dp2Px(this, 223);

                posPicView.setLayoutParams(posImagelayoutParams);
                magPosPicView.setLayoutParams(magPosImagelayoutParams);

                posPicView.setImageResource(R.drawable.help_sweep_ic_105_pic);
                magPosPicView.setImageResource(R.drawable.help_sweep_mag_105_pic);
                break;

            // MOF_S_POS and DOL_S_POS use the same, largest boxes (301 x 206 and 246 x 236 dp) and
            // differ only in their drawables: 209 here and 215 below.
            case MOF_S_POS:
                posImagelayoutParams.width = PhoneUtil.Dp2Px(this, 301);
                posImagelayoutParams.height = PhoneUtil.Dp2Px(this, 206);
                magPosImagelayoutParams.width = PhoneUtil.Dp2Px(this, 246);
                magPosImagelayoutParams.height = PhoneUtil.Dp2Px(this, 236);

                posPicView.setLayoutParams(posImagelayoutParams);
                magPosPicView.setLayoutParams(magPosImagelayoutParams);

                posPicView.setImageResource(R.drawable.help_sweep_ic_209_pic);
                magPosPicView.setImageResource(R.drawable.help_sweep_mag_209_pic);
                break;

            case DOL_S_POS:
                posImagelayoutParams.width = PhoneUtil.Dp2Px(this, 301);
                posImagelayoutParams.height = PhoneUtil.Dp2Px(this, 206);
                magPosImagelayoutParams.width = PhoneUtil.Dp2Px(this, 246);
                magPosImagelayoutParams.height = PhoneUtil.Dp2Px(this, 236);

                posPicView.setLayoutParams(posImagelayoutParams);
                magPosPicView.setLayoutParams(magPosImagelayoutParams);

                posPicView.setImageResource(R.drawable.help_sweep_ic_215_pic);
                magPosPicView.setImageResource(R.drawable.help_sweep_mag_215_pic);
                break;

            // Shows the same 215 drawables as DOL_S_POS, but in differently shaped boxes of 110 x
            // 261 and 205 x 192 dp.
            case LDI_S_POS:
                posImagelayoutParams.width = PhoneUtil.Dp2Px(this, 110);
                posImagelayoutParams.height = PhoneUtil.Dp2Px(this, 261);
                magPosImagelayoutParams.width = PhoneUtil.Dp2Px(this, 205);
                magPosImagelayoutParams.height = PhoneUtil.Dp2Px(this, 192);

                posPicView.setLayoutParams(posImagelayoutParams);
                magPosPicView.setLayoutParams(magPosImagelayoutParams);

                posPicView.setImageResource(R.drawable.help_sweep_ic_215_pic);
                magPosPicView.setImageResource(R.drawable.help_sweep_mag_215_pic);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before setupViews looks up the top bar and the image views.
        setContentView(R.layout.activity_page_sweep_card_help);
        setupViews();
    }

}
