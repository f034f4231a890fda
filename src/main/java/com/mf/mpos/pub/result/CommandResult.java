package com.mf.mpos.pub.result;

/** Result of a command that answers with one status byte; 0x00 is success. */
public class CommandResult extends CommParams {
    public byte status;
}
