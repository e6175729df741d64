/*
 * Single-item response wrapping one ModelClass.
 */
package com.galronix.data;

import java.io.Serializable;

public class ModelsCommodityData implements Serializable {
    public ModelClass data;
    public String status;
    public int Code;
}
