/*
 * Builds one command as bytes for sending: a command id byte, the identifier, a zero byte, then
 * each added attribute as an id byte, a two-byte length and the value. Attributes keep the order
 * in which they were added, and toString lists them for logging.
 */
package com.renritec.bluetooth.ibridge.Ancs;

import com.renritec.bluetooth.ibridge.util.CommParams;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class CommandMessage {
    /**
     * Static and mutable, so every message shares it, and changing it affects all later toBytes
     * output.
     */
    public static byte commandId = 1;
    public String identifier;
    private List<CommandAttribute> attributes = null;

    public CommandMessage() {
        attributes = new ArrayList<CommandAttribute>();
    }

    private int attributesLength() {
        int len = 0;
        for (CommandAttribute ca : attributes) {
            // Each attribute takes 3 header bytes plus its value, so a 4-byte value counts as 7.
            len += 1 + 2 + ca.length;
        }
        return len;
    }

    public void addAttribute(byte id, byte[] bytes) {
        CommandAttribute ca = new CommandAttribute(id, bytes);
        attributes.add(ca);
    }

    public byte[] toBytes() {
        // identifier must be set first. For example, identifier "abc" with one 4-byte attribute
        // gives 1+3+1+7 = 12 bytes.
        byte[] buffer = new byte[1 + identifier.length() + 1 + attributesLength()];
        buffer[0] = commandId;
        System.arraycopy(identifier.getBytes(), 0, buffer, 1, identifier.length());
        int pos = 1 + identifier.length();
        buffer[pos++] = (byte) 0;
        for (CommandAttribute ca : attributes) {
            buffer[pos++] = ca.id;
            // The length is written low byte first.
            CommParams.writeUnsigned(ca.length, buffer, pos, 2);
            pos += 2;
            System.arraycopy(ca.value, 0, buffer, pos, ca.length);
            pos += ca.length;
        }
        return buffer;
    }

    @Override
    public String toString() {
        String str = "";
        str = str.concat("CommandID=" + AncsUtils.getCommandName(commandId) + ";");
        str = str.concat("attributes=");
        Iterator<CommandAttribute> iterator = attributes.iterator();
        while (iterator.hasNext()) {
            str = str.concat("<").concat(iterator.next().toString()).concat(">");
        }
        return str;
    }
}
