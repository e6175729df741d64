/*
 * Link details given as a relation name and an href.
 */
package com.galronix.data;

import java.io.Serializable;

public class LinksData implements Serializable {
    public String rel;
    public String href;
}
