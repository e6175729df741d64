/*
 * Field template with group, validation rule, timestamps and a list of fields.
 */
package com.galronix.data;

import java.util.ArrayList;
import java.util.List;

public class MouldsData {

    public int id;
    public LinksData links;
    public String name;
    public String title;
    public String description;
    public GroupData group;
    public String validate_rule;
    public String updated_at;
    public String created_at;
    /**
     * Starts as an empty list, never null by default.
     */
    public List<ModelsFieldsData> fields = new ArrayList<>();


}
