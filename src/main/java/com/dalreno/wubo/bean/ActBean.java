/*
 * Holder for the activity-ad reply. Callers check data for null before reading img and
 * img_jump_url, whose initial values are replaced only when the reader sets them.
 */
package com.dalreno.wubo.bean;

/**
 * 活动广告（weight_activity.php），无活动时 data 为 null
 */
public class ActBean {
    private String errorno;
    private String errormsg;
    private DataBean data;

    public String getErrorno() {
        return errorno;
    }

    public String getErrormsg() {
        return errormsg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String img = "";
        private String img_jump_url = "";

        public String getImg() {
            return img;
        }

        public String getImg_jump_url() {
            return img_jump_url;
        }
    }
}
