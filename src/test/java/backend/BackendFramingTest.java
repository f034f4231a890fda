package backend;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.ixdevo.android.leposnetwork.network.tlv.TLVutil.TLVHelp;
import com.ixdevo.android.qpayappdo.bean.OACMDBankInfo;
import com.ixdevo.android.qpayappdo.bean.PosConsumeReqBean;
import com.ixdevo.android.qpayappdo.bean.PosTransRespBean;
import com.ixdevo.android.qpayappdo.codec.PayPackageEncode;
import com.ixdevo.android.qpayappdo.tcp.payTcpWork;
import com.ixdevo.android.qpayappdo.tlv.TLVNetConnectImpl;

import java.util.Collections;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The stand-in reads the app's TLV socket and pay socket packets and answers in the frames the app's readers take. */
@RunWith(RobolectricTestRunner.class)
public class BackendFramingTest {
    private BackendStandIn backend;

    @Before
    public void setUp() {
        backend = BackendStandIn.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void tlvRequestAndReply() {
        backend.tlv("Test", "Echo", d -> Collections.singletonMap("bank_info",
                Collections.singletonList(Collections.singletonMap("bank_name", d.get("name").getAsString()))));
        JsonObject d = new JsonObject();
        d.addProperty("name", "银行 A");
        byte[] packet = TLVHelp.getInstance().getTLVPackaget(TLVHelp.getInstance().getOADJsonStr(d, "Test", "Echo"), false);
        OACMDBankInfo reply = (OACMDBankInfo) new TLVNetConnectImpl().doNetWork(packet, OACMDBankInfo.class);
        assertEquals("银行 A", reply.getD().getBank_info().get(0).getBank_name());

        packet = TLVHelp.getInstance().getTLVPackaget(TLVHelp.getInstance().getOADJsonStr(null, "Test", "Unknown"), false);
        OACMDBankInfo refused = (OACMDBankInfo) new TLVNetConnectImpl().doNetWork(packet, OACMDBankInfo.class);
        assertEquals(false, refused.isSuccess());
    }

    @Test
    public void payRequestAndReply() {
        backend.pay(c -> {
            Map<String, Object> r = new java.util.LinkedHashMap<>();
            r.put("error_code", "0");
            r.put("error_msg", c.json().get("orderID").getAsString() + "/" + c.json().get("amount").getAsInt());
            return r;
        });
        PosConsumeReqBean bean = new PosConsumeReqBean();
        bean.setOrderID("O-1");
        bean.setAmount(1234);
        PosTransRespBean reply = payTcpWork.doTcpRequest("127.0.0.1", backend.payPort(), PayPackageEncode.getBuilder().buildPosTrade(bean));
        assertEquals("0", reply.getError_code());
        assertEquals("O-1/1234", reply.getError_msg());
    }
}
