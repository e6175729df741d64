/*
 * Integer codes that tag printer messages as state changes or toast requests.
 */
package com.galronix.Bluetooth.print;

public class PrinterMsgType {
	// 消息类型标识
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_TOAST = 2;
}
