package im.baida;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ixdevo.android.qpayappdo.bean.MerchantDataBean;
import com.ixdevo.android.saobei.base.BaseApplication;
import com.ixdevo.android.saobei.ui.settings.help.HelpFeedBackActivity;
import com.ixdevo.android.saobei.util.MD5;

import im.baida.core.manager.BaidaManager;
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

/** Help page "online service" -> chat screen, against the chat-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobTest {

    private ChatServerStandIn server;
    private String openid;

    @Before
    public void setUp() throws Exception {
        server = ChatServerStandIn.start();
        server.registerApp(OnlineServiceManager.BAIDA_APPID, OnlineServiceManager.BAIDA_APPKEY);
        server.setFrequency(200);
        server.pointAppHere();
        MerchantDataBean merchant = new MerchantDataBean();
        merchant.setMerchant_id("10086");
        merchant.setStore_name("小店");
        merchant.setProvince("广东");
        merchant.setCity("深圳");
        merchant.setArea("南山");
        merchant.setApplicant("张三");
        ((BaseApplication) RuntimeEnvironment.getApplication()).setMerchantData(merchant);
        openid = MD5.md5("10086");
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

    private BaidaChatActivity openChatFromHelpPage() throws Exception {
        HelpFeedBackActivity help = Robolectric.buildActivity(HelpFeedBackActivity.class).setup().get();
        waitFor(() -> OnlineServiceManager.getInstance().isInitFlag());
        help.findViewById(com.ixdevo.android.saobei.R.id.rl_online_service).performClick();
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BaidaChatActivity.class.getName(), chat.getComponent().getClassName());
        return Robolectric.buildActivity(BaidaChatActivity.class, chat).setup().get();
    }

    @Test
    public void messageSentFromChatScreenIsStoredAndAgentReplyShows() throws Exception {
        BaidaChatActivity a = openChatFromHelpPage();
        waitFor(() -> a.findViewById(R.id.baida_loading).getVisibility() == View.GONE);

        ((EditText) a.findViewById(R.id.baida_bottom_input)).setText("我的结算什么时候到账？");
        a.findViewById(R.id.baida_bottom_send).performClick();
        ListView list = a.findViewById(R.id.baida_conversation);
        waitFor(() -> rows(list) == 1 && row(list, 0).getSendFlag() == 1);
        List<ChatServerStandIn.Msg> stored = server.history(openid);
        assertEquals(1, stored.size());
        assertEquals("我的结算什么时候到账？", stored.get(0).content);
        assertEquals("小店(10086)", server.customer(openid).get("nick"));
        assertEquals("广东深圳南山", server.customer(openid).get("location"));

        waitFor(() -> server.sockets(openid) == 1);
        server.agentSay(openid, 7, "客服小王", 1, "您好，T+1 到账", "", false);
        waitFor(() -> rows(list) == 2);
        assertEquals("您好，T+1 到账", row(list, 1).getContent());
        assertEquals("客服小王", row(list, 1).getNick());
        assertEquals(2, row(list, 1).getMsgDirection());
        a.finish();

        // An answer given while the chat is closed shows as a badge on the help page, and opening
        // the chat again shows the whole conversation from the history, oldest first.
        BaidaManager.getInstance().onPause();
        server.agentSay(openid, 7, "客服小王", 1, "还有其他问题吗？", "", false);
        HelpFeedBackActivity help = Robolectric.buildActivity(HelpFeedBackActivity.class).setup().get();
        waitFor(() -> help.findViewById(com.ixdevo.android.saobei.R.id.iv_online_service_number).getVisibility() == View.VISIBLE);
        ListView list2 = Robolectric.buildActivity(BaidaChatActivity.class).setup().get().findViewById(R.id.baida_conversation);
        waitFor(() -> rows(list2) == 3);
        assertEquals("我的结算什么时候到账？", row(list2, 0).getContent());
        assertEquals(1, row(list2, 0).getMsgDirection());
        assertEquals("还有其他问题吗？", row(list2, 2).getContent());
    }
}
