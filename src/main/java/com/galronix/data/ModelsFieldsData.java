/*
 * One named field with a title, a value and a validation rule string.
 */
package com.galronix.data;

import java.io.Serializable;

public class ModelsFieldsData implements Serializable {
    public int id;
    public String name;
    public String title;
    public String value;
    public String validate_rule;
}
