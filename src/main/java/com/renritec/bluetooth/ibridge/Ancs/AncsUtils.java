package com.renritec.bluetooth.ibridge.Ancs;

/**
 * Names of the Apple Notification Center Service command and action ids.
 */
class AncsUtils {

    public static String getCommandName(byte commandId) {
        switch (commandId) {
            case 0:
                return "GetNotificationAttributes";
            case 1:
                return "GetAppAttributes";
            case 2:
                return "PerformNotificationAction";
            default:
                return "Unknown(" + commandId + ")";
        }
    }

    public static String getActionName(byte actionId) {
        switch (actionId) {
            case 0:
                return "Positive";
            case 1:
                return "Negative";
            default:
                return "Unknown(" + actionId + ")";
        }
    }
}
