/*
 * Converts between JSON text and Map objects, using a fresh Gson instance on each call.
 */
package com.galronix.util;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class JsonMapUtils {
    /**
     * json string转Map
     */
    public static Map JsonToMap(String json){
        Gson gson2 = new Gson();
        // With raw HashMap.class, Gson stores JSON numbers as Double, whatever the String value
        // type declared here says.
        Map<String, String> map2 = gson2.fromJson(json, HashMap.class);
        return  map2;
    }

    /**
     * Map转json string
     */
    public static String MapToJson(Map map){
        Gson gson2 = new Gson();
        return gson2.toJson(map);
    }
}
