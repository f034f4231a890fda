package im.baida;

import static im.baida.ChatJobTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import im.baida.core.callback.BaidaCallback;
import im.baida.core.manager.BaidaManager;
import im.baida.core.model.MessageInfo;
import im.baida.core.util.BaidaUtil;
import im.baida.standin.ChatServerStandIn;
import im.baida.ui.OnlineServiceManager;
import im.baida.ui.R;
import im.baida.ui.activity.BaidaChatActivity;
import im.baida.ui.util.BaidaMsg;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Chat rules: app registration, history pages, unread count, image upload and reply rating. */
@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest {

    private static final String OPENID = "92eb5ffee6ae2fec3ad71c777531578f";
    private ChatServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ChatServerStandIn.start();
        server.pointAppHere();
        OnlineServiceManager.getInstance().init(RuntimeEnvironment.getApplication());
        OnlineServiceManager.getInstance().setCustomInfo(OPENID, "", "店", "李四");
    }

    @After
    public void tearDown() {
        BaidaManager.getInstance().onPause();
        server.stop();
    }

    @Test
    public void unknownAppKeyFailsInitAndNothingIsSent() throws Exception {
        server.registerApp(OnlineServiceManager.BAIDA_APPID, "another-key");
        BaidaChatActivity a = Robolectric.buildActivity(BaidaChatActivity.class).setup().get();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        a.findViewById(R.id.baida_bottom_send).performClick();
        assertEquals("初始化失败，请退出页面重试", ShadowToast.getTextOfLatestToast());
        assertTrue(server.history(OPENID).isEmpty());
    }

    @Test
    public void historyComesInPagesOfTwentyAndClearsTheUnreadCount() throws Exception {
        server.registerApp(OnlineServiceManager.BAIDA_APPID, OnlineServiceManager.BAIDA_APPKEY);
        for (int i = 1; i <= 25; i++) server.agentSay(OPENID, 3, "客服", 1, "m" + i, "", false);
        final int[] unread = {-1};
        OnlineServiceManager.getInstance().addListener(new OnlineServiceManager.IBaidaMsgListener() {
            public void onNewBaidaMsg(BaidaMsg baidaMsg, String downUrl) {
            }

            public void onUnReadBaidaMsgCount(int count) {
                unread[0] = count;
            }
        });
        final boolean[] inited = {false};
        BaidaManager.getInstance().init(RuntimeEnvironment.getApplication(), OnlineServiceManager.BAIDA_APPID,
                OnlineServiceManager.BAIDA_APPKEY, OnlineServiceManager.getInstance().getCustomInfo(), new BaidaCallback() {
                    public void onInit(int retCode, String retMsg) {
                        inited[0] = retCode == 0;
                    }

                    public void onNewMsg(int retCode, String retMsg, MessageInfo message) {
                    }
                });
        waitFor(() -> inited[0]);
        OnlineServiceManager.getInstance().getNoReadMsgNumFromBaida();
        waitFor(() -> unread[0] == 25);

        List<List<?>> pages = new ArrayList<>();
        for (int p = 0; p < 3; p++) {
            BaidaManager.getInstance().getHistoryList((code, msg, list) -> pages.add(list));
            int want = p + 1;
            waitFor(() -> pages.size() == want);
        }
        assertEquals(20, pages.get(0).size());
        assertEquals("m25", ((MessageInfo) pages.get(0).get(0)).getContent());
        assertEquals(5, pages.get(1).size());
        assertEquals("m1", ((MessageInfo) pages.get(1).get(4)).getContent());
        assertEquals(0, pages.get(2).size());
        OnlineServiceManager.getInstance().getNoReadMsgNumFromBaida();
        waitFor(() -> unread[0] == 0);
    }

    @Test
    public void pickedImageIsUploadedAndAnAutoReplyCanBeRated() throws Exception {
        server.registerApp(OnlineServiceManager.BAIDA_APPID, OnlineServiceManager.BAIDA_APPKEY);
        File img = File.createTempFile("pic", ".jpg");
        Files.write(img.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9});
        BaidaChatActivity a = Robolectric.buildActivity(BaidaChatActivity.class).setup().get();
        waitFor(() -> a.findViewById(R.id.baida_loading).getVisibility() == View.GONE);
        a.findViewById(R.id.baida_bottom_img_select).performClick();
        ShadowActivity sa = shadowOf(a);
        Intent pick = sa.getNextStartedActivityForResult().intent;
        sa.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(img)));
        waitFor(() -> server.history(OPENID).size() == 1);
        ChatServerStandIn.Msg sent = server.history(OPENID).get(0);
        assertEquals(2, sent.type);
        assertTrue(sent.ref.startsWith("https://127.0.0.1:"));

        ListView list = a.findViewById(R.id.baida_conversation);
        ChatServerStandIn.Msg auto = server.agentSay(OPENID, 0, "", 1, "工作时间 9:00-18:00", "", true);
        waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 2);
        int pos = list.getHeaderViewsCount() + 1;
        View row = list.getAdapter().getView(pos, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.baida_rl_judge).getVisibility());
        assertNull(auto.judge);
        row.findViewById(R.id.baida_iv_good).performClick();
        waitFor(() -> auto.judge != null);
        assertEquals(1, (int) auto.judge);
    }

    @Test
    public void pushedMessagesMayComeUrlEncodedOrPlain() {
        assertEquals("{\"a\":\"b c\"}", BaidaUtil.decodeMessage("%7B%22a%22%3A%22b+c%22%7D"));
        assertEquals("{\"a\":\"b+c\"}", BaidaUtil.decodeMessage("{\"a\":\"b+c\"}"));
    }
}
