package app.u51.com.newnutsdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 文件描述：新建任务导入任务的响应
 */
public class CrawlerTask extends ErrorResponse implements Serializable {


    /**
     * Body of the task creation call. data.uuid is the task id that is then polled for status.
     */
    @SerializedName("data")
    public DataEntity data;

    public static class DataEntity implements Serializable {
        @SerializedName("subType")
        public String subType;
        @SerializedName("type")
        public String type;
        @SerializedName("uuid")
        public String uuid;
    }
}
