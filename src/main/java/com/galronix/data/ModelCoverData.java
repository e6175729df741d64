/*
 * Cover image reference: an id and a path.
 */
package com.galronix.data;

import java.io.Serializable;

public class ModelCoverData implements Serializable {
    public int id;
    public String path;
}
