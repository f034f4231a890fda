package app.u51.com.newnutsdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Body of the task creation POST. taskSubType must be non-empty or startCrawl does nothing, and
 * userName labels every status message.
 */
public class TaskRequestData implements Serializable {


    @SerializedName("customerName")
    public String customerName;
    @SerializedName("mailCookies")
    public String mailCookies;
    @SerializedName("taskSubType")
    public String taskSubType;
    @SerializedName("userId")
    public String userId;//用户唯一id
    @SerializedName("userName")
    public String userName;//用户邮箱帐号
}
