/*
 * Reply holder for the update check. Only data has a getter, so callers read update, is_forced,
 * url and content from it; errorno and errormsg are never exposed.
 */
package com.dalreno.wubo.bean;

/**
 * The answer to gainupgrade.php: update 1 means a newer build at url; is_forced 1 means it must be
 * installed.
 */
public class CheckUpdateBean {

    private String errorno;
    private String errormsg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int update;
        /**
         * An int flag read beside update: per the class note, 1 makes the update mandatory.
         */
        private int is_forced;
        private String url;
        private String content;

        public int getUpdate() {
            return update;
        }

        public int getIs_forced() {
            return is_forced;
        }

        public String getUrl() {
            return url;
        }

        public String getContent() {
            return content;
        }
    }
}
