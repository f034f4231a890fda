/*
 * Object and action names used as the O and A values passed to getOADJsonStr; interface fields are
 * implicitly public, static and final.
 */
package com.ixdevo.android.leposnetwork.network.tlv.TLVutil;

public interface TLVOAConst {
    String objectVerify = "Verify";

//    Verify_Code作为action
    String actionVerifyCode = "Verify_Code";
    String actionQueryBank = "Query_Bank";
    String actionQueryBranchBank = "Query_Branch_Bank";
    String actionQueryPC = "Query_PC";
        //    请求验证码作为action
    String actionRequestVerifyCode = "Request_Verify_Code";


//    找回登陆密码作为obj
        String objectRetrievePassword = "Retrieve_Password";

//    找回登陆密码作为action
            String actionRetrieve = "Retrieve";


            String objectBaseInfo = "Base_Info";
}
