package app.u51.com.newnutsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.u51.com.newnutsdk.model.TaskRequestData;
import app.u51.com.newnutsdk.net.CrawlerManager;
import app.u51.com.newnutsdk.net.TenantProvider;
import app.u51.com.newnutsdk.net.msg.ConfigEvent;
import app.u51.com.newnutsdk.net.msg.CrawlerStatusMessage;
import app.u51.com.newnutsdk.standin.CrawlerServerStandIn;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A mailbox bill import through CrawlerManager against the crawler-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MailBillCrawlTest {

    private static CrawlerServerStandIn server;
    private final List<CrawlerStatusMessage> status = new ArrayList<>();
    private final List<ConfigEvent> config = new ArrayList<>();
    private String token = "token-1";

    @BeforeClass
    public static void startServer() throws Exception {
        // One server for the class: NetServerManager reads the host once.
        server = CrawlerServerStandIn.start();
        server.pointAppHere();
        server.addTenant("tenant-9", "token-1");
        server.addMailType("QQ", "mail.qq.example", "https://mail.qq.example/login", "https://mail.qq.example/crawl.js", true);
        server.addMailType("163", "mail.163.example", "https://mail.163.example/login", "", true);
        server.addMailbox("merchant@qq.example", "cookie-ok", false);
        server.addBill("merchant@qq.example", 3, "2019-04", 12);
        server.addBill("merchant@qq.example", 3, "2019-05", 9);
        server.addMailbox("locked@qq.example", "cookie-ok", true);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        NutSDK.getDefault().setTenantProvider(new TenantProvider() {
            public String getTenantId() {
                return "tenant-9";
            }

            public String getUserId() {
                return "user 1";
            }

            public String getSdkToken() {
                return token;
            }
        });
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onStatus(CrawlerStatusMessage msg) {
        status.add(msg);
    }

    @Subscribe
    public void onConfig(ConfigEvent event) {
        config.add(event);
    }

    private static void waitFor(Callable<Boolean> cond) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (cond.call()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    private CrawlerStatusMessage last() {
        return status.get(status.size() - 1);
    }

    private static TaskRequestData task(String mail, String cookie, String subType) {
        TaskRequestData data = new TaskRequestData();
        data.customerName = "张三";
        data.userId = "user 1";
        data.userName = mail;
        data.mailCookies = cookie;
        data.taskSubType = subType;
        return data;
    }

    @Test
    public void supportedMailboxesLoadAndABillImportRunsToSuccess() throws Exception {
        CrawlerManager.getInstance().fetchMailSupportConfig();
        waitFor(() -> !config.isEmpty());
        assertEquals("success", config.get(0).msgType);
        assertEquals(Arrays.asList("QQ"), NutSDK.getDefault().getMailSupportConfig().getSubTypeList());

        CrawlerManager.getInstance().startCrawl(task("merchant@qq.example", "cookie-ok", "QQ"));
        waitFor(() -> !status.isEmpty() && "success".equals(last().msgType));
        assertTrue(status.stream().anyMatch(m -> "progress_ing".equals(m.msgType) && m.progress > 0));
        assertEquals(100, last().progress);
        assertEquals("merchant@qq.example", last().mailName);
        assertTrue(server.tasks().stream().anyMatch(t -> "DONE_SUCC".equals(t.type)));
    }

    @Test
    public void wrongCookieVerifyCodeUnknownMailboxAndBadSignatureFail() throws Exception {
        String[][] cases = {
                {"merchant@qq.example", "cookie-old", "QQ", "邮箱登录失败"},
                {"locked@qq.example", "cookie-ok", "QQ", "需要验证码"},
                {"merchant@qq.example", "cookie-ok", "SINA", "不支持该邮箱"},
        };
        for (String[] c : cases) {
            status.clear();
            CrawlerManager.getInstance().startCrawl(task(c[0], c[1], c[2]));
            waitFor(() -> !status.isEmpty() && "fail".equals(last().msgType));
            assertEquals(c[3], last().description);
        }
        token = "stolen";
        status.clear();
        CrawlerManager.getInstance().startCrawl(task("merchant@qq.example", "cookie-ok", "QQ"));
        waitFor(() -> !status.isEmpty() && "fail".equals(last().msgType));
        assertEquals("签名校验失败", last().description);
    }
}
