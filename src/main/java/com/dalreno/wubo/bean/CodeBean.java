/*
 * resend_time arrives as a string, so a countdown must parse it first; for example "60" becomes 60
 * seconds. Only errormsg and data can be read, since errorno has no getter.
 */
package com.dalreno.wubo.bean;

/**
 * The answer to sendcode.php: resend_time is the countdown in seconds, verify_list names the code.
 */
public class CodeBean {

    private String errorno;
    private String errormsg;
    private DataBean data;

    public String getErrormsg() {
        return errormsg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String resend_time;
        private String verify_list;

        public String getResend_time() {
            return resend_time;
        }

        public String getVerify_list() {
            return verify_list;
        }
    }
}
