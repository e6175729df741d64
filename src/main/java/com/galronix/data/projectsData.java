/*
 * Product record with ids, title, price, status, counts, int timestamps, tags, a cover, links, a
 * brand and a list of name/value fields; GetName picks the title out of those fields.
 */
package com.galronix.data;

import com.galronix.util.L;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：
 * 商品资料
 */

public class projectsData implements Serializable {

    public String id;
    public String title;
    public String group_id;
    public String project_id;
    public float price;
    public String description;
    public int status;
    public int count;
    public int created_at;
    public int updated_at;
    public int total;
    public String sn;
    public int discount;
    public LinksData links;
    public String tags;
    public ModelCoverData cover;
    public List<ModelsFieldsData> fields=new ArrayList<>();
    public PreinstallData.BrandClass brand;


    /**
     * Scans fields in order and returns the value of the first field named "title", stopping
     * there; it returns "" when the list is empty or has no such field. Example: fields [{color,
     * red}, {title, Coat}] gives "Coat".
     */
    public String GetName()
    {
        String returnstring="";

        for(int i=0;i<fields.size();i++)
        {
            L.d("fields.get(i).name",fields.get(i).name);
            if( fields.get(i).name.equals("title"))
            {
               returnstring=fields.get(i).value;
               break;
            }
        }

        return returnstring;
    }


}
