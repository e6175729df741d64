/*
 * Contract for turning a paper-width code into printer byte chunks, sent in order.
 */
package com.galronix.Bluetooth.printutil;

import java.util.List;

public interface PrintDataMaker {
    List<byte[]> getPrintData(int type);
}
