/*
 * A process-wide singleton that sends TLV requests. A build method stores one request bean as the
 * pending params. startWorkTLV takes a snapshot of it, then on a pooled thread packs it with the
 * enum's object and action and sends it. It then posts either a NetResponseEvent with the parsed
 * result or a NetFailEvent on the default EventBus. Params stay set until another build method or
 * resetBuild replaces them, so calling startWorkTLV without a new build resends the previous bean.
 */
package com.ixdevo.android.qpayappdo.tlv;

import com.ixdevo.android.leposnetwork.network.tlv.TLVutil.TLVHelp;
import com.ixdevo.android.leposnetwork.util.MyLog;
import com.ixdevo.android.qpayappdo.ThreadManager;
import com.ixdevo.android.qpayappdo.bean.OADBranchBank;
import com.ixdevo.android.qpayappdo.bean.OADRequestVerifyCode;
import com.ixdevo.android.qpayappdo.bean.OADRetrievePassword;
import com.ixdevo.android.qpayappdo.util.eventBus.NetFailEvent;
import com.ixdevo.android.qpayappdo.util.eventBus.NetResponseEvent;

import org.greenrobot.eventbus.EventBus;

public class NetworkImpl extends BaseNetWorkManager {


    private static NetworkImpl instance = new NetworkImpl();

    /**
     * Shared by every caller of the singleton, so a build method and its startWorkTLV must run in
     * sequence for the snapshot to hold that caller's bean.
     */
    private Object params;

    private NetworkImpl() {
    }

    private Object getParams() {
        return params;
    }

    private void setParams(Object params) {
        this.params = params;
    }

    public static NetworkImpl getInstance() {
        if (instance == null) {
            instance = new NetworkImpl();
        }
        return instance;
    }

    /**
     * Only builds bytes: TLVHelp turns the bean, object and action into a JSON string, then wraps
     * that string as a TLV packet; the sending happens in startWorkTLV.
     */
    private byte[] packAndSendTLVData(String object, String action,
                                      Object obj) {

        String oadJsonStr = TLVHelp.getInstance().getOADJsonStr(obj, object, action);
        byte[] oadData = TLVHelp.getInstance().getTLVPackaget(oadJsonStr, false);
        return oadData;

    }

    public NetworkImpl buildQueryBankBranch(String bankCode, String bankName, String provinceNo, String provinceName, String cityNo, String cityName) {
        OADBranchBank branchBank = new OADBranchBank();
        branchBank.setBank_name_code(bankCode);
        branchBank.setBank_name(bankName);
        branchBank.setProvince_no(provinceNo);
        branchBank.setProvince_name(provinceName);
        branchBank.setCity_no(cityNo);
        branchBank.setCity_name(cityName);

        setParams(branchBank);
        return this;
    }


    /**
     * The mobile number doubles as the user name, and is_verify is fixed to "1".
     */
    public NetworkImpl buildRequestVerifyCode(String mobile) {
        OADRequestVerifyCode requestVerifyCode = new OADRequestVerifyCode();
        requestVerifyCode.setMobile(mobile);
        requestVerifyCode.setUser_name(mobile);
        requestVerifyCode.setIs_verify("1");
        setParams(requestVerifyCode);
        return this;
    }

    public NetworkImpl buildRetrievePassword(String mobile, String verifyCode, String newPwd) {
        OADRetrievePassword retrievePassword = new OADRetrievePassword();
        retrievePassword.setMobile(mobile);
        retrievePassword.setUser_name(mobile);
        retrievePassword.setVerify_code(verifyCode);
        retrievePassword.setNew_passwd(newPwd);

        setParams(retrievePassword);
        return this;
    }

    public NetworkImpl resetBuild() {
        params = null;
        return this;
    }


    /**
     * params is read when the task is queued, so a later build* call does not change what this
     * request sends.
     */
    public void startWorkTLV(final ActionEnum actionEnum) {
        MyLog.info("LeposNetWork", "newNetWorkImpl startWorkTLV by actionEnum : " + actionEnum.name());
        MyLog.info("LeposNetWork", "params >>>>" + (getParams() == null ? "null" : getParams().toString()));
        final Object requestParams = getParams();
        ThreadManager.getThreadPollProxy().execute(new Runnable() {
            @Override
            public void run() {

                byte[] oadBytes = packAndSendTLVData(actionEnum.object, actionEnum.action, requestParams);
                TLVNetConnectImpl tlvNetConnectImpl = new TLVNetConnectImpl();
                Object result = tlvNetConnectImpl.doNetWork(oadBytes, actionEnum.classOfResult);
                // A null result covers any failure inside the connection, so NetFailEvent carries
                // only the enum and a fixed message, not a cause.
                if (result != null) {
                    EventBus.getDefault().post(new NetResponseEvent(actionEnum.actionCode, actionEnum, result));
                } else {
                    EventBus.getDefault().post(new NetFailEvent(actionEnum, "result null"));
                }
            }
        });
    }
}
