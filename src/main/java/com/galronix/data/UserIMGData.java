/*
 * Image-upload reply: data carries the new image's id and path, and the last reply is kept in a
 * shared instance with the lazy get/set pattern.
 */
package com.galronix.data;

/**
 * 描述：上传图片数据
 */

public class UserIMGData {
    public String status;
    public int code;
    public UserIMG data;



    private static UserIMGData instance;
    public static UserIMGData getInstance() {
        if (instance == null) {
            instance = new UserIMGData();
        }
        return instance;
    }
    public static void setInstance(UserIMGData places) {
        instance = places;
    }

    public static class UserIMG
    {
        public int id;
        public String path;
    }


}
