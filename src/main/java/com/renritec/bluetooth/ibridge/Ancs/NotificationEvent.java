/*
 * Decodes a notification event message: byte 0 must equal the command id 2, bytes 1 to 4 hold the
 * notification UID with the low byte first, and byte 5 holds the action id.
 */
package com.renritec.bluetooth.ibridge.Ancs;

import com.renritec.bluetooth.ibridge.util.CommParams;

class NotificationEvent {
    public static byte commandId = 2;

    public int notificationUid;
    public byte actionId;

    public NotificationEvent() {

    }

    public static NotificationEvent parse(byte bytes[]) {
        // Shorter or mismatched input returns null. For example, 02 01 00 00 00 03 gives UID 1 and
        // action 3; a UID whose last byte is 0x80 or more comes out as a negative int.
        if (null != bytes && bytes.length >= 6 && bytes[0] == commandId) {
            NotificationEvent notificationEvent = new NotificationEvent();
            notificationEvent.notificationUid = CommParams.readUnsigned(bytes, 1,
                    4);
            notificationEvent.actionId = bytes[5];
            return notificationEvent;
        }
        return null;
    }

    @Override
    public String toString() {
        String str = "";
        str = str.concat("notificationUID=").concat(
                String.valueOf(notificationUid));
        str = str.concat(";").concat("actionID=" + AncsUtils.getActionName(actionId));
        return str;
    }
}
