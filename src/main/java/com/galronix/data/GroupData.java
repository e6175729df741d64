/*
 * Field group with title, description, parent id (pid), visibility flag and timestamps.
 */
package com.galronix.data;

public class GroupData {
    public int id;
    public LinksData links;
    public String title;
    public String description;
    public int pid;
    public int is_show;
    public String updated_at;
    public String created_at;
}
