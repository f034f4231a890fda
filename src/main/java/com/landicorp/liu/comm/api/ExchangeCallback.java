package com.landicorp.liu.comm.api;

/** Completion of an exchange a link cannot carry out itself. */
public interface ExchangeCallback {
}
