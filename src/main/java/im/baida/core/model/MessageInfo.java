package im.baida.core.model;

/**
 * One chat message as the SDK hands it out. type 1 text, 2 image (URL in ref); sender 1 customer,
 * 2 agent; time in seconds.
 */
public class MessageInfo {
    private String id = "";
    private int type = 1;
    private String content = "";
    private String ref = "";
    private long time;
    private String original = "";
    private int rsf;
    private int sender;
    private String userId = "";
    private String userNick = "";
    private String userHead = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRef() {
        return ref;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getOriginal() {
        return original;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    public int getRsf() {
        return rsf;
    }

    public void setRsf(int rsf) {
        this.rsf = rsf;
    }

    public int getSender() {
        return sender;
    }

    public void setSender(int sender) {
        this.sender = sender;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserNick() {
        return userNick;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    public String getUserHead() {
        return userHead;
    }

    public void setUserHead(String userHead) {
        this.userHead = userHead;
    }
}
