package com.ixdevo.android.saobei.ui.settings.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.ListView;

import com.ixdevo.android.saobei.AppHarness;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.ui.MainPageFragment;
import com.ixdevo.android.saobei.util.MD5;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import backend.Store;
import im.baida.core.manager.BaidaManager;
import im.baida.standin.ChatServerStandIn;
import im.baida.ui.OnlineServiceManager;
import im.baida.ui.activity.BaidaChatActivity;
import im.baida.ui.activity.BaidaZoomImageActivty;
import im.baida.ui.util.BaidaMsg;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** "Me" → help and feedback → online service, against the chat stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OnlineServiceJobTest {
    private AppHarness app;
    private ChatServerStandIn chat;
    private Store.Merchant merchant;

    @Before
    public void setUp() throws Exception {
        chat = ChatServerStandIn.start();
        chat.registerApp(OnlineServiceManager.BAIDA_APPID, OnlineServiceManager.BAIDA_APPKEY);
        chat.setFrequency(200);
        chat.pointAppHere();
        app = AppHarness.start();
        merchant = app.backend.store.seedDemo().merchant;
        merchant.data.put("store_name", "演示小店");
        merchant.data.put("province", "广东");
        merchant.data.put("city", "深圳");
        merchant.data.put("area", "南山");
    }

    @After
    public void tearDown() {
        BaidaManager.getInstance().onPause();
        app.stop();
        chat.stop();
    }

    private static BaidaMsg row(ListView list, int i) {
        return (BaidaMsg) list.getAdapter().getItem(list.getHeaderViewsCount() + i);
    }

    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    private void send(BaidaChatActivity a, String text) {
        ((EditText) a.findViewById(im.baida.ui.R.id.baida_bottom_input)).setText(text);
        a.findViewById(im.baida.ui.R.id.baida_bottom_send).performClick();
    }

    @Test
    public void chatSendsTextEmoticonAndPictureAndShowsTheAnswers() throws Exception {
        String openid = MD5.md5(merchant.id);
        chat.agentSay(openid, 7, "客服小王", 1, "您好，请问有什么可以帮您？", "", false);
        app.storeLogin(Store.DEMO_LOGIN, Store.DEMO_PASSWORD).launch();
        app.waitFor(MainPageFragment.class);
        app.click(R.id.layout3);
        app.view(R.id.viewHelpFeedBack).findViewById(R.id.layoutRoot).performClick();
        app.waitFor(HelpFeedBackActivity.class);
        app.waitUntil(() -> OnlineServiceManager.getInstance().isInitFlag(), 10000);
        app.click(R.id.rl_online_service);
        BaidaChatActivity a = app.waitFor(BaidaChatActivity.class);
        ListView list = a.findViewById(im.baida.ui.R.id.baida_conversation);
        app.waitUntil(() -> rows(list) == 1, 10000);
        assertEquals("您好，请问有什么可以帮您？", row(list, 0).getContent());

        send(a, "结算什么时候到账？");
        app.waitUntil(() -> rows(list) == 2 && row(list, 1).getSendFlag() == 1, 10000);
        send(a, "谢谢/::)");
        app.waitUntil(() -> rows(list) == 3 && row(list, 2).getSendFlag() == 1, 10000);
        assertEquals("演示小店(" + merchant.id + ")", chat.customer(openid).get("nick"));
        assertEquals("广东深圳南山", chat.customer(openid).get("location"));

        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "receipt.jpg");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        a.findViewById(im.baida.ui.R.id.baida_bottom_img_select).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        app.waitUntil(() -> rows(list) == 4 && row(list, 3).getSendFlag() == 1, 10000);
        List<ChatServerStandIn.Msg> stored = chat.history(openid);
        assertEquals("结算什么时候到账？", stored.get(1).content);
        assertEquals("谢谢/::)", stored.get(2).content);
        assertEquals(2, stored.get(3).type);

        // The agent answers with an emoticon and sends the picture back; it opens zoomed.
        app.waitUntil(() -> chat.sockets(openid) == 1, 10000);
        chat.agentSay(openid, 7, "客服小王", 1, "/::D 次日到账", "", false);
        app.waitUntil(() -> rows(list) == 5, 10000);
        Spanned shown = (Spanned) ((android.widget.TextView) list.getAdapter().getView(list.getHeaderViewsCount() + 4, null, list)
                .findViewById(im.baida.ui.R.id.baida_tv_msg)).getText();
        assertEquals(1, shown.getSpans(0, shown.length(), ImageSpan.class).length);
        chat.agentSay(openid, 7, "客服小王", 2, "", stored.get(3).ref, false);
        app.waitUntil(() -> rows(list) == 6, 10000);
        list.getAdapter().getView(list.getHeaderViewsCount() + 5, null, list).findViewById(im.baida.ui.R.id.baida_iv_msg).performClick();
        BaidaZoomImageActivty zoom = app.waitFor(BaidaZoomImageActivty.class);
        assertEquals(stored.get(3).ref, zoom.getIntent().getStringExtra("url"));
        // The SDK turns the upload's address into https (as its image host serves it).
        assertTrue(stored.get(3).ref.startsWith(chat.baseUrl().replace("http:", "https:") + "/img/"));
    }
}
