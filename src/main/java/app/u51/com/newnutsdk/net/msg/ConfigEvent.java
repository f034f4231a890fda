package app.u51.com.newnutsdk.net.msg;

/**
 * Outcome of loading the mailbox config, posted through EventBus: msgType "success" (the config is
 * then in NutSDK) or "fail" with a description.
 */
public class ConfigEvent {
    public String msgType;
    public String description;
}
