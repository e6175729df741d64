/*
 * Merchant sign-up record: contact details, seven uploaded-image references, payment rates and
 * accounts, bank details and a status. It is held in one shared instance that getInstance creates
 * lazily and setInstance replaces.
 */
package com.galronix.data;

/**
 * 描述：关于入驻签约资料
 */

public class SignData {
    public String status;
    public int code;
    /**
     * data starts as an empty Sign, and each of its image fields starts as an empty
     * ModelCoverData, so screens can read them before any reply or upload without a null check.
     */
    public Sign data =new Sign();

    private static SignData instance;
    public static SignData getInstance() {
        if (instance == null) {
            instance = new SignData();
        }
        return instance;
    }
    public static void setInstance(SignData places) {
        instance = places;
    }

    public static class Sign
    {
        public String linker_name;
        public String linker_mobile;
        public String linker_email;
        public String description;
        public ModelCoverData img_license_id =new ModelCoverData();
        public ModelCoverData img_special_id =new ModelCoverData();
        public ModelCoverData img_legalA_id =new ModelCoverData();
        public ModelCoverData img_legalB_id =new ModelCoverData();
        public ModelCoverData img_shop_id =new ModelCoverData();
        public ModelCoverData img_sign_id =new ModelCoverData();
        public ModelCoverData img_other_id =new ModelCoverData();
        public float rate;
        public float alipay_rate;
        public String ali_account;
        public String wechat_mch_id;
        public String ali_mch_id;
        public String bank_username;
        public String bank_account;
        public String bank_type;
        public String bank_province;
        public String bank_city;
        public String bank_name;
        public int status;
        public float wechat_rate;
        public String wechat_auth_code="https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1543650475&di=34cdf8a142777a50cbc8e1b0413fbdae&imgtype=jpg&er=1&src=http%3A%2F%2Fi-2.yxdown.com%2F2014%2F12%2F16%2Faefbef06-dca9-4600-957c-52eaac326bc9.jpg";

    }

    /**
     * Has the same id/path shape as UserIMGData.UserIMG but is a distinct type, so the two are not
     * assignable to each other.
     */
    public static class UserIMG
    {
        public int id;
        public String path;
    }


}
