/*
 * Mirrors PreinstallData for suppliers: a result list of BrandClass entries without a title field,
 * template holders, a shared instance and a per-field list. Unlike PreinstallData.setInstance,
 * setInstance here replaces the shared instance outright, so the old Commoditys and ModelsDatas
 * are not carried over.
 */
package com.galronix.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SuppliersData implements Serializable {
    public int ReturnCode;
    public String ReturnMsg;
    public boolean Successed;
    public List<BrandClass> data=new ArrayList<>();
    public int id;

    public static SuppliersData instance;
    public static SuppliersData getInstance() {
        if (instance == null) {
            instance = new SuppliersData();
        }
        return instance;
    }
    public static void setInstance(SuppliersData places) {
        instance = places;
    }

    public static class BrandClass implements Serializable
    {
        public String name;
        public String nickname;
        public int id;
        public int shop_id;
        public int field_id;
        public String value;
    }

    public List<String> Brands=new ArrayList<>();
    public List<String> Colors=new ArrayList<>();
    public List<String> Sizes=new ArrayList<>();
    public New_ModelsData.GetModelData Commoditys=new New_ModelsData.GetModelData();
    public  List<New_ModelsData> ModelsDatas=new ArrayList<>();

    public static List<SuppliersData> fieldinstances =new ArrayList<>();
    /**
     * Rebuilds the list if the public field has been set to null.
     */
    public static List<SuppliersData> getFieldInstance() {
        if (fieldinstances == null) {
            fieldinstances = new ArrayList<>();
        }
        return fieldinstances;
    }
    /**
     * Removes stored entries that have a non-empty data list and an id equal to fieldid, then
     * appends datas. Entries with an empty data list are kept whatever their id.
     */
    public static void setFieldInstance(SuppliersData datas,int fieldid) {
        for (int i=0;i<fieldinstances.size();i++){
            if (fieldinstances.get(i).data.size()>0){
                if (fieldinstances.get(i).id==fieldid) {
                    fieldinstances.remove(i);
                }
            }
        }
        fieldinstances.add(datas);
    }


}
