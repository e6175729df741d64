/*
 * One industry category with parent id, visibility flag and the field templates (moulds) under it.
 */
package com.galronix.data;

public class IndustryClass {

    public int id;
    public LinksData links;
    public String title;
    public String description;
    public int pid;
    public int is_show;
    public MouldsData[] moulds;
}
