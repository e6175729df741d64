/*
 * Fixes the 58 mm geometry for PrinterWriter: 32 text columns for line layout and a 384-dot cap on
 * image width.
 */
package com.galronix.Bluetooth.printutil;

/**
 * Writer for 58 mm paper: 32 columns, 384 dots.
 */
public class PrinterWriter58mm extends PrinterWriter {

    public PrinterWriter58mm(int parting, int width) {
        super(parting, width);
    }

    @Override
    protected int getLineWidth() {
        return 32;
    }

    @Override
    protected int getMaxImageWidth() {
        return 384;
    }
}
