package com.dralero.mpos.command;

/**
 * Sends a command with one parameter byte, e.g. the seconds the reader may wait for a card or a
 * PIN, and waits that long plus the usual reply time.
 */
public class ParamCommandSender {
    private final CorresponseUtil util;

    public ParamCommandSender(CorresponseUtil util) {
        this.util = util;
    }

    /** True when the reader answered with success; its status is then in response[2]. */
    public boolean send(Command command, int value) {
        return util.exchange(command, new byte[]{(byte) value}, 0,
                (value & 0xFF) * 1000L + CorresponseUtil.WaitType.SHORT.millis) == 0;
    }
}
