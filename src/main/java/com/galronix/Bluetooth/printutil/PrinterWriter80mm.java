/*
 * Fixes the 80 mm geometry for PrinterWriter: 48 text columns for line layout and a 576-dot cap on
 * image width.
 */
package com.galronix.Bluetooth.printutil;

/**
 * Writer for 80 mm paper: 48 columns, 576 dots.
 */
public class PrinterWriter80mm extends PrinterWriter {

    public PrinterWriter80mm(int parting, int width) {
        super(parting, width);
    }

    @Override
    protected int getLineWidth() {
        return 48;
    }

    @Override
    protected int getMaxImageWidth() {
        return 576;
    }
}
