package app.u51.com.newnutsdk.model;

import android.support.annotation.StringDef;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 文件描述：账单爬取状态的响应
 */
public class CrawlerStatusResponse extends ErrorResponse implements Serializable {

    /**
     * Status body for one crawl task. When the server omits data, buildMessage yields no message,
     * and polling stops.
     */
    @SerializedName("data")
    public DataEntity data;

    /**
     * If isCanLeave is true, a DOING status is reported as success.
     */
    public static class DataEntity implements Serializable {
        @SerializedName("isCanLeave")
        public boolean isCanLeave;
        @SerializedName("type")
        public String type;
        @SerializedName("timestamp")
        public long timestamp;
        @SerializedName("description")
        public String description;
        @SerializedName("finished")
        public boolean finished;
        @SerializedName("crawlTaskType")
        public String crawlTaskType;
        @SerializedName("taskId")
        public String taskId;
        /**
         * Drives the progress bar. A negative value is shown as 10, and success always shows 100.
         */
        @SerializedName("totalProgress")
        public int totalProgress;
        @SerializedName("progress")
        public int progress;
        @SerializedName("crawlTaskSubType")
        public String crawlTaskSubType;
        @SerializedName("phase")
        public String phase;
        @SerializedName("waitSeconds")
        public int waitSeconds;
        @SerializedName("resultDetail")
        public ResultDetailEntity resultDetail;

        public static class ResultDetailEntity implements Serializable {
            @SerializedName("accountId")
            public String accountId;
            @SerializedName("results")
            public List<ResultsEntity> results;

            public static class ResultsEntity implements Serializable {
                @SerializedName("billMonth")
                public String billMonth;
                @SerializedName("shoppingSheetCount")
                public int shoppingSheetCount;
                @SerializedName("bankId")
                public int bankId;
                @SerializedName("billID")
                public String billID;
            }
        }
    }

    /**
     * Allowed values of DataEntity.type. DOING maps to progress, DONE_SUCC to success and TIMEOUT
     * to time_out. WAIT_CODE, DONE_FAIL, UNABLE and any unknown string all map to fail.
     */
    @StringDef({TYPE_WAIT_CODE, TYPE_DOING, TYPE_DONE_SUCC, TYPE_DONE_FAIL, TYPE_TIMEOUT, TYPE_UNABLE})
    public @interface CrawlerType {
    }

    public static final String TYPE_WAIT_CODE = "WAIT_CODE";
    public static final String TYPE_DOING = "DOING";
    public static final String TYPE_DONE_SUCC = "DONE_SUCC";
    public static final String TYPE_DONE_FAIL = "DONE_FAIL";
    public static final String TYPE_TIMEOUT = "TIMEOUT";
    public static final String TYPE_UNABLE = "UNABLE";


    //type的枚举类型
    //WAIT_CODE - 等待验证码
    //DOING - 正在爬取
    //DONE_SUCC - 爬取成功
    //DONE_FAIL - 爬取失败
    //TIMEOUT - 爬取超时
    //UNABLE - 任务还未创建

}
