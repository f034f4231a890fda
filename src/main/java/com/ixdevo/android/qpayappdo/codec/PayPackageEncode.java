/*
 * Builds the request payloads for card, payment and terminal calls through one shared instance
 * from getBuilder. JSON requests fill a bean, set its command and model codes, serialize it with
 * Gson and pass the text to AUCDataSecurityProcess or dataSecurityProcess from PackageEncodeBase.
 * Binary requests ask the native Device layer for a head and a body, join them with a four-byte
 * length through nativeFunction60 or nativeFunction61, and Base64-encode the packet; some calls
 * also URL-encode it. Each native call takes the handle from getDevice().getDevice().
 */
package com.ixdevo.android.qpayappdo.codec;

import com.google.gson.Gson;
import com.ixdevo.android.lepos.Device;
import com.ixdevo.android.qpayappdo.bean.EditBankCardInfoBean;
import com.ixdevo.android.qpayappdo.bean.PaySubType;
import com.ixdevo.android.qpayappdo.bean.PosConsumeReqBean;
import com.ixdevo.android.qpayappdo.bean.QpayRequestBean;
import com.ixdevo.android.qpayappdo.bean.QpayVerifyCodeBean;
import com.ixdevo.android.qpayappdo.bean.ReqBankCardInfoBean;
import com.ixdevo.android.qpayappdo.bean.ReqBindQpayBankCardBean;
import com.ixdevo.android.qpayappdo.bean.ReqBoundQpayBankCardBean;
import com.ixdevo.android.qpayappdo.bean.ReqQpayOrderStatusBean;
import com.ixdevo.android.qpayappdo.bean.ReqUnBindQpayBankCardBean;
import com.ixdevo.android.qpayappdo.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.entity.ByteArrayEntity;

public class PayPackageEncode extends PackageEncodeBase {
    /**
     * Created when the class loads; the private constructor leaves getBuilder as the only way to
     * reach an instance from outside the class.
     */
    private static PayPackageEncode mBuilder = new PayPackageEncode();

    private PayPackageEncode() {
    }

    public static PayPackageEncode getBuilder() {
        if (mBuilder == null) {
            mBuilder = new PayPackageEncode();
        }
        return mBuilder;
    }

    /**
     * Writes command "1" and certificate type "1" into the caller's bean, replacing any values it
     * held, before serializing it; the bean is changed in place.
     */
    public String buildBindingCard(ReqBindQpayBankCardBean reqBindQpayBankCardBean) {
        reqBindQpayBankCardBean.setAuth_center_cmd("1");
        reqBindQpayBankCardBean.setCert_type("1");
        return this.AUCDataSecurityProcess(new Gson().toJson(reqBindQpayBankCardBean));
    }

    public String buildBindingPos(String businessId, String operatorId, String posId) {
        int device = getDevice().getDevice();
        byte[] head = Device.nativeFunction2024(device);
        // buildUnbindingPos calls the same natives, but this method passes 1 as the fifth argument
        // where that one passes 0, and an empty string where that one passes masterkeyIndex.
        byte[] body = Device.nativeFunction2025(device, businessId, operatorId, posId, 1, "");
        // The length field comes from nativeFunction66, not from body.length as in the
        // nativeFunction61 builders.
        byte[] packet = Device.nativeFunction60(device, head, intToFourByte(Device.nativeFunction66(device)), body);
        // The single-argument URLEncoder.encode uses the platform default charset and turns the
        // Base64 characters '+', '/' and '=' into percent escapes.
        return URLEncoder.encode(Base64.encode(packet, 0, packet.length));
    }

    public String buildBoundBankCardList() {
        ReqBoundQpayBankCardBean reqBankCardInfoBean = new ReqBoundQpayBankCardBean();
        // Only the command and model are set, so the request carries no card or user fields of its
        // own.
        reqBankCardInfoBean.setAuth_center_cmd("3");
        reqBankCardInfoBean.setModel("800");
        return this.AUCDataSecurityProcess(new Gson().toJson(reqBankCardInfoBean));
    }

    /**
     * paymentSchema picks one of two packet formats, and isCancel picks cancel or the other
     * operation within each format; the result is Base64 only, with no URL encoding.
     */
    public String buildCancelTrade(boolean paymentSchema, boolean isCancel, String tradeNo, String tradeType, String swipFlag, String canAmount, String inputKey, String secKey, String ksn, String batch, Integer posTradeFlag) {
        byte[] body;
        byte[] head;
        int device = getDevice().getDevice();
        if (paymentSchema) {
            head = Device.nativeFunction1010(device);
            // In this format canAmount, batch and posTradeFlag are not used; a cancel adds the
            // flag "1" through nativeFunction1026, otherwise nativeFunction1011 builds the body.
            body = isCancel ? Device.nativeFunction1026(device, tradeNo, tradeType, swipFlag, inputKey, secKey, ksn, "1") : Device.nativeFunction1011(device, tradeNo, tradeType, swipFlag, inputKey, secKey, ksn);
        } else {
            head = Device.nativeFunction10006(device);
            // Here isCancel goes to the body as the text "1" or "0", together with the amount,
            // batch and trade flag.
            body = Device.nativeFunction10007(device, tradeNo, tradeType, swipFlag, canAmount, inputKey, secKey, ksn, isCancel ? "1" : "0", batch, posTradeFlag);
        }
        byte[] packet = Device.nativeFunction60(device, head, intToFourByte(Device.nativeFunction66(device)), body);
        return Base64.encode(packet, 0, packet.length);
    }

    public String buildCheckVerifyCode(String verifyId, String code, String verifyType) {
        QpayVerifyCodeBean qpayVerifyCodeBean = new QpayVerifyCodeBean();
        qpayVerifyCodeBean.setQpay_cmd("3");
        qpayVerifyCodeBean.setModel("800");
        qpayVerifyCodeBean.setVerify_type(verifyType);
        qpayVerifyCodeBean.setVerify_id(verifyId);
        qpayVerifyCodeBean.setVerify_code(code);
        return this.dataSecurityProcess(new Gson().toJson(qpayVerifyCodeBean));
    }

    public String buildDoQuickPay(QpayRequestBean qpayRequestBean) {
        return this.dataSecurityProcess(new Gson().toJson(qpayRequestBean));
    }

    public String buildEditCardInfo(String bindId, String cardCVV, String cardValid) {
        EditBankCardInfoBean editBankCardInfoBean = new EditBankCardInfoBean();
        editBankCardInfoBean.setQpay_cmd("13");
        editBankCardInfoBean.setModel("800");
        editBankCardInfoBean.setCard_id(bindId);
        editBankCardInfoBean.setCard_cvv(cardCVV);
        editBankCardInfoBean.setCard_valid(cardValid);
        return this.dataSecurityProcess(new Gson().toJson(editBankCardInfoBean));
    }

    public String buildGetMachOrderId(String amount) {
        byte[] head = Device.nativeFunction2004(getDevice().getDevice());
        // Integer.parseInt needs a whole-number string: "100" gives 100, while "1.00", "" or null
        // throw NumberFormatException before any packet is built.
        byte[] body = Device.nativeFunction2005(getDevice().getDevice(), Integer.parseInt(amount));
        // The length field is body.length, and a one-byte zero array is the last argument, as in
        // every nativeFunction61 builder in this class.
        byte[] packet = Device.nativeFunction61(getDevice().getDevice(), head, intToFourByte(body.length), body, new byte[1]);
        return Base64.encode(packet, 0, packet.length);
    }

    /**
     * bid becomes the jump flag and needT0 the T0 flag; all four values go into the JSON as given,
     * without checks.
     */
    public String buildPayCardList(String loanType, String amount, String bid, String needT0) {
        ReqBoundQpayBankCardBean reqBankCardInfoBean = new ReqBoundQpayBankCardBean();
        reqBankCardInfoBean.setAuth_center_cmd("6");
        reqBankCardInfoBean.setModel("800");
        reqBankCardInfoBean.setQuick_pay_type(loanType);
        reqBankCardInfoBean.setAmount(amount);
        reqBankCardInfoBean.setJump_flag(bid);
        reqBankCardInfoBean.setT0_flag(needT0);
        return this.AUCDataSecurityProcess(new Gson().toJson(reqBankCardInfoBean));
    }

    /**
     * Returns the raw packet with no Base64 step, so the caller encodes it; the bean reaches
     * nativeFunction20001 as JSON text.
     */
    public byte[] buildPosTrade(PosConsumeReqBean posConsumeReqBean) {
        int device = getDevice().getDevice();
        byte[] head = Device.nativeFunction20000(device);
        byte[] body = Device.nativeFunction20001(device, new Gson().toJson(posConsumeReqBean));
        return Device.nativeFunction60(device, head, intToFourByte(Device.nativeFunction66(device)), body);
    }

    public String buildQueryBankCardInfo(String cardId) {
        ReqBankCardInfoBean reqBankCardInfoBean = new ReqBankCardInfoBean();
        reqBankCardInfoBean.setQpay_cmd("9");
        // The model comes from PaySubType.QUICK_PAYMENT rather than the literal used by the other
        // JSON builders.
        reqBankCardInfoBean.setModel(PaySubType.QUICK_PAYMENT.getValue());
        reqBankCardInfoBean.setCard_id(cardId);
        return this.dataSecurityProcess(new Gson().toJson(reqBankCardInfoBean));
    }

    public String buildQueryBoundPosList(String page, String pageCount) {
        byte[] head = Device.nativeFunction2022(getDevice().getDevice());
        byte[] body = Device.nativeFunction2023(getDevice().getDevice(), page, pageCount);
        byte[] extra = new byte[1];
        byte[] packet = Device.nativeFunction61(getDevice().getDevice(), head, intToFourByte(body.length), body, extra);
        // URL-encoded like the binding calls, while the other nativeFunction61 builders return
        // plain Base64.
        return URLEncoder.encode(Base64.encode(packet, 0, packet.length));
    }

    public String buildQueryQPayOrderState(String orderId) {
        ReqQpayOrderStatusBean reqBankCardInfoBean = new ReqQpayOrderStatusBean();
        // Command "8" of the qpay set, sent through dataSecurityProcess rather than the AUC path.
        reqBankCardInfoBean.setQpay_cmd("8");
        reqBankCardInfoBean.setModel("800");
        reqBankCardInfoBean.setOrder_id(orderId);
        return this.dataSecurityProcess(new Gson().toJson(reqBankCardInfoBean));
    }

    public String buildQuerySettlementRecord(String clearId) {
        int device = getDevice().getDevice();
        byte[] head = Device.nativeFunction30000(device);
        byte[] posQuerySettlementFile = Device.nativeFunction30001(device, clearId);
        byte[] packet = Device.nativeFunction61(device, head, intToFourByte(posQuerySettlementFile.length), posQuerySettlementFile, new byte[1]);
        return Base64.encode(packet, 0, packet.length);
    }

    public String buildQueryTradeDetail(String transactionId, String tradeCode) {
        int device = getDevice().getDevice();
        byte[] head = Device.nativeFunction2010(device);
        byte[] body = Device.nativeFunction2011(device, transactionId, tradeCode);
        byte[] packet = Device.nativeFunction61(device, head, intToFourByte(body.length), body, new byte[1]);
        return Base64.encode(packet, 0, packet.length);
    }

    public String buildQueryTradeRecord(int startIndex, int pageSize, String beginDate, String endDate) {
        int device = getDevice().getDevice();
        byte[] head = Device.nativeFunction2008(device);
        byte[] body = Device.nativeFunction2009(device, startIndex, pageSize, beginDate, endDate);
        byte[] packet = Device.nativeFunction61(device, head, intToFourByte(body.length), body, new byte[1]);
        return Base64.encode(packet, 0, packet.length);
    }

    /**
     * Returns a form entity whose content is "p=" followed by the URL-encoded Base64 packet,
     * stored as UTF-8 bytes.
     */
    public ByteArrayEntity buildSendPaySignature(String guideCode, String businessId, String signPic) {
        int device = getDevice().getDevice();
        byte[] head = Device.nativeFunction2026(device);
        byte[] body = Device.nativeFunction2013(device, guideCode, businessId, signPic);
        byte[] extra = new byte[1];
        byte[] bytes = Device.nativeFunction61(device, head, intToFourByte(body.length), body, extra);
        String content = "p=" + URLEncoder.encode(Base64.encode(bytes, 0, bytes.length));
        try {
            return new ByteArrayEntity(content.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this null return is reached only in
            // principle; callers still get a nullable result.
            return null;
        }
    }

    public String buildSendVerifyCode(String verifyType, String bindId) {
        QpayVerifyCodeBean qpayVerifyCodeBean = new QpayVerifyCodeBean();
        // Command "7" puts bindId in verify_id; buildCheckVerifyCode uses the same bean with
        // command "3" and adds the code.
        qpayVerifyCodeBean.setQpay_cmd("7");
        qpayVerifyCodeBean.setModel("800");
        qpayVerifyCodeBean.setVerify_type(verifyType);
        qpayVerifyCodeBean.setVerify_id(bindId);
        return this.dataSecurityProcess(new Gson().toJson(qpayVerifyCodeBean));
    }

    public String buildUnbindingCard(String bindId, String authMode) {
        ReqUnBindQpayBankCardBean reqUnBindQpayBankCardBean = new ReqUnBindQpayBankCardBean();
        // Command "2" of the auth-center set; it pairs with command "1" in buildBindingCard, which
        // sends through the same AUC path.
        reqUnBindQpayBankCardBean.setAuth_center_cmd("2");
        reqUnBindQpayBankCardBean.setModel("800");
        reqUnBindQpayBankCardBean.setBind_id(bindId);
        reqUnBindQpayBankCardBean.setAuth_mode(authMode);
        return this.AUCDataSecurityProcess(new Gson().toJson(reqUnBindQpayBankCardBean));
    }

    public String buildUnbindingPos(String machineId, String operate, String businessId, String masterkeyIndex) {
        int device = getDevice().getDevice();
        byte[] head = Device.nativeFunction2024(device);
        // The arguments line up by position with buildBindingPos: machineId, operate and
        // businessId take the places of businessId, operatorId and posId there.
        byte[] body = Device.nativeFunction2025(device, machineId, operate, businessId, 0, masterkeyIndex);
        byte[] packet = Device.nativeFunction60(device, head, intToFourByte(Device.nativeFunction66(device)), body);
        return URLEncoder.encode(Base64.encode(packet, 0, packet.length));
    }

    public String buildUpLoad2ndAuth(String resultCode, String errorMsg, String reqSn, String orderSn) {
        int device = getDevice().getDevice();
        byte[] head = Device.nativeFunction1024(device);
        byte[] body = Device.nativeFunction1025(device, resultCode, errorMsg, reqSn, orderSn);
        // Uses the nativeFunction66 length field and URL encoding, the same packet form as the
        // binding calls.
        byte[] packet = Device.nativeFunction60(device, head, intToFourByte(Device.nativeFunction66(device)), body);
        return URLEncoder.encode(Base64.encode(packet, 0, packet.length));
    }

    public String encryptPassword(String pw) {
        // Uses the Device class from the leshua package and the handle from getLeShuaDevice, not
        // the lepos Device used by the other builders; the native result string is returned as is.
        return com.ixdevo.android.leshua.Device.nativeFunction10021(getDevice().getLeShuaDevice().getDevice(), pw);
    }
}
