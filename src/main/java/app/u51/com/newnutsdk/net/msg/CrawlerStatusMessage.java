package app.u51.com.newnutsdk.net.msg;

/**
 * Status of one mailbox import, posted through EventBus. msgType is "" before the server answers,
 * then progress_ing, success, fail or time_out; progress is 0 to 100.
 */
public class CrawlerStatusMessage {
    public String mailName;
    public String subType;
    public String msgType = "";
    public int progress;
    public String description;

    @Override
    public String toString() {
        return "CrawlerStatusMessage{mailName=" + mailName + ", subType=" + subType + ", msgType=" + msgType
                + ", progress=" + progress + ", description=" + description + "}";
    }
}
