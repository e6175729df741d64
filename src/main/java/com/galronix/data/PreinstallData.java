/*
 * Holds a brand list (data) with a result code and message, plus string lists and
 * commodity-template holders, and keeps a shared current instance and a list of per-field
 * instances in static fields. getInstance creates the shared instance lazily, and setInstance
 * swaps it while carrying over Commoditys and ModelsDatas from the old one. setFieldInstance
 * replaces an earlier non-empty entry that has the same id, then appends the new one.
 */
package com.galronix.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PreinstallData implements Serializable {
    public int ReturnCode;
    public String ReturnMsg;
    public boolean Successed;
    public List<BrandClass> data=new ArrayList<>();
    public int id;

    public static PreinstallData instance;
    /**
     * Returns the shared instance, creating an empty one on the first call or after
     * setInstance(null).
     */
    public static PreinstallData getInstance() {
        if (instance == null) {
            instance = new PreinstallData();
        }
        return instance;
    }
    /**
     * A new instance (a brand list just loaded) takes over the commodity templates that the
     * current one holds, which New_MainActivity loaded and the template screens read.
     */
    public static void setInstance(PreinstallData places) {
        if (instance != null && places != null) {
            places.Commoditys = instance.Commoditys;
            places.ModelsDatas = instance.ModelsDatas;
        }
        instance = places;
    }

    public static class BrandClass implements Serializable
    {
        public String name;
        public String title;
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

    public static List<PreinstallData> fieldinstances =new ArrayList<>();
    /**
     * Recreates the list if the public field has been set to null.
     */
    public static List<PreinstallData> getFieldInstance() {
        if (fieldinstances == null) {
            fieldinstances = new ArrayList<>();
        }
        return fieldinstances;
    }
    /**
     * Removes entries whose data list is non-empty and whose id equals fieldid, then appends
     * datas. An entry with an empty data list stays even when its id matches, and datas is added
     * as passed, with its id not set here.
     */
    public static void setFieldInstance(PreinstallData datas,int fieldid) {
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
