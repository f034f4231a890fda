package com.ixdevo.android.lepos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixdevo.android.leposnetwork.network.tlv.TLVutil.TLVHelp;
import com.ixdevo.android.qpayappdo.bean.GetOrderIdBean;
import com.ixdevo.android.qpayappdo.codec.LeposPackageDecode;
import com.ixdevo.android.qpayappdo.codec.LeposPackageEncode;
import com.ixdevo.android.qpayappdo.codec.PayPackageEncode;
import com.ixdevo.android.qpayappdo.util.Base64;

import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Packets built by the app's encoders read back with the format of lepos.Device; replies read by the
 * app's decoder. Needs the stand-in libleshua on java.library.path.
 */
@RunWith(RobolectricTestRunner.class)
public class LeposPacketTest {

    /** A reader of the documented frame: head, then (but after heads 2 and 67) length, body, extra. */
    static class Frame {
        int function;
        List<byte[]> headFields;
        byte[] body;

        Frame(byte[] packet) {
            ByteBuffer in = ByteBuffer.wrap(packet).order(ByteOrder.LITTLE_ENDIAN);
            assertEquals('L', in.get());
            assertEquals('P', in.get());
            function = in.getInt();
            headFields = fields(in, in.get());
            int length = function == 2 || function == 67 ? in.remaining() : in.getInt();
            body = new byte[length];
            in.get(body);
        }

        static List<byte[]> fields(ByteBuffer in, int count) {
            List<byte[]> out = new ArrayList<>();
            for (int i = 0; i < count || (count < 0 && in.hasRemaining()); i++) {
                int length = in.getInt();
                byte[] field = length < 0 ? null : new byte[length];
                if (field != null) in.get(field);
                out.add(field);
            }
            return out;
        }

        List<String> bodyFields() {
            List<String> out = new ArrayList<>();
            for (byte[] f : fields(ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN), -1)) {
                out.add(f == null ? null : new String(f, StandardCharsets.UTF_8));
            }
            return out;
        }

        /** The text of a 10001 body: mode 1 = local key, 2 = the key of the 10000 head. */
        String text() {
            byte[] key = body[0] == 1 ? "LOCALKEY".getBytes(StandardCharsets.US_ASCII) : headFields.get(2);
            byte[] plain = new byte[body.length - 1];
            for (int i = 0; i < plain.length; i++) plain[i] = (byte) (body[i + 1] ^ key[i % key.length]);
            return new String(plain, StandardCharsets.UTF_8);
        }
    }

    @Test
    public void userLoginReadsBackAsHeadAndFields() throws Exception {
        String p = LeposPackageEncode.getBuilder().buildUserLogin("13800000000", "E10ADC3949BA59ABBE56E057F20F883E");
        Frame frame = new Frame(Base64.decode(URLDecoder.decode(p, "UTF-8")));
        assertEquals(1000, frame.function);
        assertEquals(Arrays.asList("13800000000", "E10ADC3949BA59ABBE56E057F20F883E"), frame.bodyFields());
    }

    @Test
    public void orderIdRequestCarriesTheAmountAndATrailingByte() throws Exception {
        byte[] packet = Base64.decode(PayPackageEncode.getBuilder().buildGetMachOrderId("1250"));
        Frame frame = new Frame(packet);
        assertEquals(2004, frame.function);
        assertEquals(Arrays.asList("1250"), frame.bodyFields());
        assertEquals(0, packet[packet.length - 1]);
    }

    @Test
    public void quickPayJsonComesWithTheMerchantUnderTheLocalKey() throws Exception {
        Device.getInstance().setMerchantId("M01");
        Frame frame = new Frame(Base64.decode(PayPackageEncode.getBuilder().buildQueryQPayOrderState("O9")));
        assertEquals(10000, frame.function);
        assertEquals("T", new String(frame.headFields.get(1), StandardCharsets.UTF_8));
        assertEquals("M01|{\"qpay_cmd\":\"8\",\"model\":\"800\",\"order_id\":\"O9\"}", frame.text());
    }

    @Test
    public void tlvContentIsEncodedWithTheKeyOfItsHead() {
        String json = TLVHelp.getInstance().getOADJsonStr(null, "Base_Info", "Query_PC");
        Frame frame = new Frame(TLVHelp.getInstance().entryptTLVData(json, false));
        assertEquals(2, frame.body[0]);
        assertEquals("{\"O\":\"Base_Info\",\"A\":\"Query_PC\",\"D\":\"\"}", frame.text());
    }

    @Test
    public void pinIsHexOfTheLocalKeyEncoding() {
        String hex = PayPackageEncode.getBuilder().encryptPassword("123456");
        byte[] key = "LOCALKEY".getBytes(StandardCharsets.US_ASCII);
        StringBuilder pin = new StringBuilder();
        for (int i = 0; i < hex.length() / 2; i++) {
            pin.append((char) (Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16) ^ key[i]));
        }
        assertEquals("123456", pin.toString());
    }

    @Test
    public void repliesAreReadByTheAppsDecoder() {
        String reply = "{\"error_code\":\"0\",\"pay_order_id\":\"P7\"}";
        GetOrderIdBean bean = LeposPackageDecode.decode().decodeLeposStrResult(GetOrderIdBean.class,
                Base64.encode(reply.getBytes(StandardCharsets.UTF_8), 0, reply.length()));
        assertTrue(bean.isSucceed());
        assertEquals("P7", bean.getPay_order_id());
        assertEquals(0, LeposPackageDecode.decode().decodeLogin(Base64.encode(new byte[4], 0, 4)));
        assertEquals(-4015, LeposPackageDecode.decode().decodeLogin(Base64.encode(new byte[] {0x51, (byte) 0xF0, -1, -1}, 0, 4)));
    }
}
