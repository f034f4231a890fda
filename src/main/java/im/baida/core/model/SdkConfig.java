package im.baida.core.model;

/**
 * State of the one chat session, filled by BaidaManager.init and the config reply. sdkVersion and
 * sdkChannel hold the upload sign and upload URL; lastPollTime and lastMsgTime hold message ids
 * (history cursor and newest id seen); pollIntervalMs is the server's poll frequency.
 */
public class SdkConfig {
    public static String appId = "";
    public static String appKey = "";
    public static CustomInfo customInfo;
    public static String imei = "";
    public static long lastPollTime;
    public static long lastMsgTime;
    public static int pollIntervalMs = 5000;
    public static String sdkVersion = "";
    public static String sdkChannel = "";
}
