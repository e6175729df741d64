/*
 * Wraps a read buffer and its valid length, and decodes only that prefix into message using the
 * platform default charset.
 */
package com.galronix.Bluetooth.bt;

public class BtMsgReadEvent {


    public byte[] buffer;
    public int bytes;
    public String message;

    public BtMsgReadEvent(int _bytes, byte[] _buffer) {
        buffer = _buffer;
        bytes = _bytes;
        message = new String(buffer, 0, bytes);
    }
}
