package com.ixdevo.android.saobei.ui.settings.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixdevo.android.saobei.AppHarness;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.ui.MainPageFragment;
import com.ixdevo.android.saobei.ui.common.PhotoPicker;

import java.util.List;
import java.util.Map;

import backend.HelpApi;
import backend.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Help centre and feedback, from the app's start through "me" → help and feedback. */
@RunWith(RobolectricTestRunner.class)
public class HelpFeedbackJobsTest {
    private AppHarness app;
    private Store store;

    @Before
    public void setUp() {
        app = AppHarness.start();
        store = app.backend.store;
        store.seedDemo();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private HelpFeedBackActivity openHelp() {
        app.storeLogin(Store.DEMO_LOGIN, Store.DEMO_PASSWORD).launch();
        app.waitFor(MainPageFragment.class);
        app.click(R.id.layout3);
        app.view(R.id.viewHelpFeedBack).findViewById(R.id.layoutRoot).performClick();
        return app.waitFor(HelpFeedBackActivity.class);
    }

    private void clickText(String text) {
        View v = AppHarness.withText(app.activity().getWindow().getDecorView(), text);
        ((View) v.getParent()).performClick();
        app.idle();
    }

    private static Intent nextStarted(Activity a) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(a).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("nothing started");
    }

    @SuppressWarnings("unchecked")
    private int views(String problemId) {
        for (Map<String, Object> p : (List<Map<String, Object>>) store.other.get("problems")) {
            if (p.get("id").equals(problemId)) {
                return (Integer) p.getOrDefault("views", 0);
            }
        }
        return -1;
    }

    @Test
    public void faqCategoryDetailAndHotline() throws Exception {
        HelpApi.addProblem(store, "1", "交易问题", true, "结算多久到账？", "交易次日到账。");
        String id = HelpApi.addProblem(store, "2", "机具帮助", false, "刷卡器连不上怎么办？", "请打开手机蓝牙后重试。");
        openHelp();
        app.waitUntil(() -> app.texts().contains("结算多久到账？"), 10000);
        assertFalse(app.texts().contains("刷卡器连不上怎么办？"));

        app.click(R.id.lin_machines_help);
        app.waitFor(ProblemListActivity.class);
        clickText("刷卡器连不上怎么办？");
        ProblemDetialActivity detail = app.waitFor(ProblemDetialActivity.class);
        assertTrue(app.texts().contains("请打开手机蓝牙后重试。"));
        app.waitUntil(() -> views(id) == 1, 10000);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        detail.findViewById(R.id.help_customer_service_number).performClick();
        Intent call = nextStarted(detail);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + detail.getString(R.string.number), call.getDataString());
    }

    @Test
    public void hotlineWithoutCallPermissionAsksAgain() throws Exception {
        HelpFeedBackActivity help = openHelp();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        help.findViewById(R.id.help_customer_service_number).performClick();
        app.waitUntil(() -> app.dialogTexts().contains("请授权快支付使用拨打电话的权限"), 10000);
        assertEquals(null, shadowOf(help).getNextStartedActivity());
    }

    @Test
    public void opinionWithPictureIsListedAndItsReplyShows() throws Exception {
        openHelp();
        app.click(R.id.help_feedback);
        FeedBackCenterActivity center = app.waitFor(FeedBackCenterActivity.class);

        // An empty opinion is not sent.
        app.view(R.id.bt_opinion_up).performClick();
        app.idle();
        assertTrue(store.feedback.isEmpty());

        app.type(R.id.myopinion_edit, "扫码收款后多久能到账，请说明");
        app.type(R.id.myopinion_connect_edit, "13800000001");
        app.click(R.id.myopinion_update);
        PhotoPicker.pickFromGallery(app);
        app.waitUntil(() -> "图片上传成功".equals(app.lastToast()) || "上传成功".equals(app.lastToast()), 10000);
        app.click(R.id.bt_opinion_up);
        app.waitUntil(() -> !store.feedback.isEmpty(), 10000);
        // the sent form is cleared, so the text that shows now is the record's
        app.waitUntil(() -> ((TextView) center.findViewById(R.id.myopinion_edit)).length() == 0
                && app.texts().contains("扫码收款后多久能到账，请说明"), 10000);
        Map<String, Object> stored = store.feedback.get(0);
        assertEquals("13800000001", stored.get("FContact"));
        assertTrue(String.valueOf(stored.get("FImgUrl")).startsWith(app.backend.baseUrl()));
        assertEquals(View.GONE, center.findViewById(R.id.img_has_answer).getVisibility());

        // Customer service answers: the records show the new-reply marks, the detail the reply.
        HelpApi.reply(store, (String) stored.get("FId"), "一般T+1到账，节假日顺延。");
        app.click(R.id.rl_tab_left);
        app.click(R.id.rl_tab_riht);
        app.waitUntil(() -> center.findViewById(R.id.img_has_answer).getVisibility() == View.VISIBLE, 10000);
        app.waitUntil(() -> center.findViewById(R.id.vw_rigt_red).getVisibility() == View.VISIBLE, 10000);
        clickText("扫码收款后多久能到账，请说明");
        app.waitFor(SuggestionDetialActivity.class);
        app.waitUntil(() -> app.texts().contains("一般T+1到账，节假日顺延。"), 10000);
        app.waitUntil(() -> Integer.valueOf(0).equals(stored.get("FReplyRefresh")), 10000);
    }
}
