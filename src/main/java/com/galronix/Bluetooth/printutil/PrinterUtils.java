/*
 * Holds ESC/POS QR commands in mutable static arrays. Callers set the module size and the data
 * with doSetQrSize and doSetCode, then send the arrays. All callers share these values, so the
 * last call wins.
 */
package com.galronix.Bluetooth.printutil;

import java.nio.charset.Charset;

/**
 * ESC/POS QR code commands (GS ( k). The doSet calls fill the matching static fields.
 */
public class PrinterUtils {

    /** QR module size (function 167). */
    public static byte[] setCodeSize = {0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x43, 0x06};
    /** Error correction level M (function 169). */
    public static byte[] setCodeLevel = {0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x45, 0x31};
    /** Stores the code data (function 180). */
    public static byte[] setCode = {};
    /** Prints the stored code (function 181). */
    public static byte[] printCode = {0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x51, 0x30};

    /** type is the paper width: 58 gives 6-dot modules, any other 8-dot modules. */
    public static void doSetQrSize(int type) {
        // Changes the shared array in place, which affects every later use of setCodeSize.
        setCodeSize[7] = (byte) (type == 58 ? 6 : 8);
    }

    public static void doSetCode(String code) {
        byte[] data = code.getBytes(Charset.forName("GBK"));
        // The length field counts the three bytes 0x31 0x50 0x30 plus the data, stored low byte
        // first. For example, 10 GBK bytes give len 13, written as 0x0D 0x00, and an 18-byte
        // setCode.
        int len = data.length + 3;
        setCode = new byte[8 + data.length];
        byte[] head = {0x1D, 0x28, 0x6B, (byte) (len & 0xFF), (byte) (len >> 8), 0x31, 0x50, 0x30};
        System.arraycopy(head, 0, setCode, 0, head.length);
        System.arraycopy(data, 0, setCode, head.length, data.length);
    }

    /** Copies src into the start of dst, as far as both reach. */
    public static void CopyArray(byte[] src, byte[] dst) {
        // Copies only the shorter of the two lengths; the remaining bytes of dst keep their
        // values.
        System.arraycopy(src, 0, dst, 0, Math.min(src.length, dst.length));
    }
}
