package app.u51.com.newnutsdk.model;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件描述：邮箱支持配置
 */
@Keep
public class MailSupportConfig extends ErrorResponse implements Serializable {

    @SerializedName("data")
    public List<MailItemConfig> data;

    public static class MailItemConfig implements Serializable {
        @SerializedName("statusDesc")
        public String statusDesc;
        @SerializedName("taskSubType")
        public String taskSubType;
        @SerializedName("imgUrl")
        public String imgUrl;
        @SerializedName("items")
        public ItemsEntity items;
        @SerializedName("sdkShow")
        public boolean sdkShow;
        @SerializedName("status")
        public boolean status;
        @SerializedName("host")
        public String host;

        public static class ItemsEntity implements Serializable {
            @SerializedName("loginUrl")
            public String loginUrl;
            @SerializedName("order")
            public int order;
            @SerializedName("jsurl")
            public String jsurl;
        }
    }

    /**
     * Returns the first entry whose taskSubType equals subType. Returns null for an empty subType,
     * absent data or no match.
     */
    public MailItemConfig getMailItemConfig(String subType) {
        if (TextUtils.isEmpty(subType)) {
            return null;
        }
        if (data == null) {
            return null;
        }
        for (MailItemConfig item : data) {
            if (subType.equals(item.taskSubType)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Lists the subtypes that can be offered. An entry needs to be non-null and marked sdkShow,
     * with a taskSubType, a jsurl and a loginUrl. Returns null, not an empty list, when data is
     * absent, and keeps the order of data.
     */
    public List<String> getSubTypeList() {
        if (data == null) {
            return null;
        }

        List<String> subs = new ArrayList<>();
        for (MailItemConfig item : data) {
            if (item == null 
            || item.items == null 
            || !item.sdkShow 
            || TextUtils.isEmpty(item.taskSubType)
            || TextUtils.isEmpty(item.items.jsurl)
            || TextUtils.isEmpty(item.items.loginUrl)) {
                continue;
            }

            subs.add(item.taskSubType);
        }

        return subs;
    }
}
