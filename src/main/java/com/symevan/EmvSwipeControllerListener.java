package com.symevan;

/**
 * Listener for EMV progress on the reader; handed to the handlers as is.
 */
public interface EmvSwipeControllerListener {
}
