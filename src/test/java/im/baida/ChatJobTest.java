package im.baida;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import im.baida.core.manager.BaidaManager;
import im.baida.core.model.SdkConfig;
import im.baida.standin.ChatServerStandIn;
import im.baida.ui.OnlineServiceManager;
import im.baida.ui.R;
import im.baida.ui.activity.BaidaChatActivity;
import im.baida.ui.util.BaidaMsg;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J39: the chat screen against the chat-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobTest {

    private static final String OPENID = "0cc175b9c0f1b6a831c399e269772661";
    private ChatServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ChatServerStandIn.start();
        server.registerApp(OnlineServiceManager.BAIDA_APPID, OnlineServiceManager.BAIDA_APPKEY);
        server.setFrequency(200);
        server.pointAppHere();
        OnlineServiceManager.getInstance().init(RuntimeEnvironment.getApplication());
        OnlineServiceManager.getInstance().setCustomInfo(OPENID, "广东深圳南山", "小店(10086)", "张三");
    }

    @After
    public void tearDown() {
        BaidaManager.getInstance().onPause();
        server.stop();
    }

    static void waitFor(Callable<Boolean> cond) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (cond.call()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    private static BaidaMsg row(ListView list, int i) {
        return (BaidaMsg) list.getAdapter().getItem(list.getHeaderViewsCount() + i);
    }

    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    @Test
    public void messageSentFromChatScreenIsStoredAndAgentReplyShows() throws Exception {
        ActivityController<BaidaChatActivity> c = Robolectric.buildActivity(BaidaChatActivity.class).setup();
        BaidaChatActivity a = c.get();
        waitFor(() -> a.findViewById(R.id.baida_loading).getVisibility() == View.GONE);

        ((EditText) a.findViewById(R.id.baida_bottom_input)).setText("我的结算什么时候到账？");
        a.findViewById(R.id.baida_bottom_send).performClick();
        ListView list = a.findViewById(R.id.baida_conversation);
        waitFor(() -> rows(list) == 1 && row(list, 0).getSendFlag() == 1);
        List<ChatServerStandIn.Msg> stored = server.history(OPENID);
        assertEquals(1, stored.size());
        assertEquals("我的结算什么时候到账？", stored.get(0).content);
        assertEquals("小店(10086)", server.customer(OPENID).get("nick"));

        waitFor(() -> server.sockets(OPENID) == 1);
        server.agentSay(OPENID, 7, "客服小王", 1, "您好，T+1 到账", "", false);
        waitFor(() -> rows(list) == 2);
        assertEquals("您好，T+1 到账", row(list, 1).getContent());
        assertEquals("客服小王", row(list, 1).getNick());
        assertEquals(2, row(list, 1).getMsgDirection());
        c.pause().stop().destroy();

        // Opening the chat again shows both from the history, oldest first.
        ActivityController<BaidaChatActivity> c2 = Robolectric.buildActivity(BaidaChatActivity.class).setup();
        ListView list2 = c2.get().findViewById(R.id.baida_conversation);
        waitFor(() -> rows(list2) == 2);
        assertEquals("我的结算什么时候到账？", row(list2, 0).getContent());
        assertEquals(1, row(list2, 0).getMsgDirection());
        assertEquals("您好，T+1 到账", row(list2, 1).getContent());
    }
}
