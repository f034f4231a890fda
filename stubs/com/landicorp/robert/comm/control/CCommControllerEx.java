package com.landicorp.robert.comm.control;

/**
 * Stands in for the extended Landi audio-jack modem controller; like CCommController, no reader
 * is plugged into the jack.
 */
public class CCommControllerEx extends CCommController {
}
