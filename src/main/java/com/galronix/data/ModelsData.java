/*
 * Model-list response. Each Model holds catalogue data such as cover, stock, sales, brand,
 * supplier and groups, plus two fields used only for display. ModelData wraps a single Model in
 * the same status/Code envelope.
 */
package com.galronix.data;

import java.io.Serializable;
import java.util.List;

public class ModelsData implements Serializable {

    public static class ModelData implements Serializable {
        public Model data;
        public String status;
        public int Code;
    }

    public static class Model implements Serializable {
        public String id;
        public String title;
        public String sn;
        public String description;
        public int status;
        public String shop_id;
        public ModelCoverData cover;
        public String sales;
        public int total_stock;//总库存
        public int current_shop_count;
        public int count;
        public PreinstallData.BrandClass brand;
        public SuppliersData.BrandClass supplier;
        public List<New_ModelsData.NewModel> groups;
        /**
         * Private but still mapped by a reflection-based mapper such as Gson. The code shown reads
         * and writes it through getName and setName.
         */
        private String name;
        /**
         * Expansion state for display. It starts collapsed and is changed through setExpand.
         */
        private boolean isExpand = false;
        /**
         * Starts as an empty projectsData, so it is non-null unless replaced.
         */
        public projectsData project = new projectsData();

        public String getName(){
            return name;
        }
        public void setName(String name){
            this.name = name;
        }

        public boolean isExpand() {
            return isExpand;
        }

        public void setExpand(boolean expand) {
            isExpand = expand;
        }
    }

    public List<Model> data;
    public String status;
    public int Code;

}
