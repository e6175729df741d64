/*
 * Serializable model of a sellable item: serial number, title, shop, price, stock counts, cover,
 * links, shops and editable field values.
 */
package com.galronix.data;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ModelClass implements Serializable {

    /**
     * Gson uses this annotation only when built with excludeFieldsWithoutExposeAnnotation. In that
     * case id is neither written nor read.
     */
    @Expose(serialize = false, deserialize = false)
    public String id;
    public String sn;
    public String title;
    /**
     * Starts with shop "1", owner 3, count 1 and current_shop_count 0 until other values replace
     * them.
     */
    public String shop_id = "1";
    public int owner_id = 3;
    public String base_price;
    public int status;
    public int count = 1;
    public int current_shop_count = 0;
    public String description;
    public ModelCoverData cover;
    public String cover_id;
    public LinksData links;
    public String total;
    public List<UserInfoData.ShopData> shops;
    /**
     * Starts as an empty list, so callers can add fields without a null check.
     */
    public List<ModelsFieldsData> fields = new ArrayList<>();

}
