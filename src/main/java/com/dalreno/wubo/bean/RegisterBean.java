/*
 * Holds one register response as a plain Java object: an error number and message at the top, plus
 * a nested DataBean of user fields. Each accessor reads or writes one field with no check or
 * conversion, so an instance holds exactly what the last setter stored. Neither class implements
 * Serializable, so, unlike the rent beans in this package, these objects cannot go through default
 * Java serialization as they stand.
 */
package com.dalreno.wubo.bean;

public class RegisterBean {

    /**
     * Stays null until setData is called, so a fresh RegisterBean throws NullPointerException on
     * getData().getUi_id(); check for null before reading the user fields.
     */
    private DataBean data;
    private String errormsg;
    /**
     * Kept as a String rather than an int, so it must be compared with equals. Using == tests
     * object identity and can be false even when the text matches.
     */
    private String errorno;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getErrormsg() {
        return errormsg;
    }

    public void setErrormsg(String errormsg) {
        this.errormsg = errormsg;
    }

    public String getErrorno() {
        return errorno;
    }

    public void setErrorno(String errorno) {
        this.errorno = errorno;
    }

    /**
     * Static nested, so it can be built and passed around without an outer RegisterBean; the outer
     * class only holds a reference to it. Every field keeps Java's default until it is set: 0 for
     * int and long, null for String.
     */
    public static class DataBean {

        private String bind_tel;
        private int coupon_num;
        /**
         * ctime and utime are the only long fields here; every other number is an int. A value
         * above 2147483647 fits only in these two.
         */
        private long ctime;
        private String driving_licence;
        private String note;
        private int pay_source;
        private String ui_address;
        private int ui_age;
        private int ui_autopay;
        private String ui_avatar;
        private String ui_degree;
        private String ui_email;
        private int ui_flag;
        private int ui_high;
        /**
         * A primitive int, so an id that was never set reads as 0 and cannot be told apart from a
         * real 0.
         */
        private int ui_id;
        private int ui_integrity;
        private String ui_intro;
        private int ui_level;
        private String ui_mood;
        private String ui_name;
        private String ui_nickname;
        private int ui_online;
        private String ui_password;
        private int ui_rmb;
        private int ui_score;
        /**
         * Stored as free text rather than a number or enum, so any string is accepted and
         * comparisons must use equals.
         */
        private String ui_sex;
        private int ui_state;
        private String ui_tel;
        private String ui_token;
        private int ui_vc;
        private long utime;
        private String uuid;

        /**
         * Getters return the stored reference unchanged. For String fields that is enough, because
         * String is immutable and a caller cannot alter the value held here.
         */
        public String getBind_tel() {
            return bind_tel;
        }

        public void setBind_tel(String bind_tel) {
            this.bind_tel = bind_tel;
        }

        public int getCoupon_num() {
            return coupon_num;
        }

        public void setCoupon_num(int coupon_num) {
            this.coupon_num = coupon_num;
        }

        public long getCtime() {
            return ctime;
        }

        public void setCtime(long ctime) {
            this.ctime = ctime;
        }

        public String getDriving_licence() {
            return driving_licence;
        }

        public void setDriving_licence(String driving_licence) {
            this.driving_licence = driving_licence;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public int getPay_source() {
            return pay_source;
        }

        public void setPay_source(int pay_source) {
            this.pay_source = pay_source;
        }

        public String getUi_address() {
            return ui_address;
        }

        public void setUi_address(String ui_address) {
            this.ui_address = ui_address;
        }

        public int getUi_age() {
            return ui_age;
        }

        public void setUi_age(int ui_age) {
            this.ui_age = ui_age;
        }

        public int getUi_autopay() {
            return ui_autopay;
        }

        public void setUi_autopay(int ui_autopay) {
            this.ui_autopay = ui_autopay;
        }

        public String getUi_avatar() {
            return ui_avatar;
        }

        public void setUi_avatar(String ui_avatar) {
            this.ui_avatar = ui_avatar;
        }

        public String getUi_degree() {
            return ui_degree;
        }

        public void setUi_degree(String ui_degree) {
            this.ui_degree = ui_degree;
        }

        public String getUi_email() {
            return ui_email;
        }

        public void setUi_email(String ui_email) {
            this.ui_email = ui_email;
        }

        public int getUi_flag() {
            return ui_flag;
        }

        public void setUi_flag(int ui_flag) {
            this.ui_flag = ui_flag;
        }

        public int getUi_high() {
            return ui_high;
        }

        public void setUi_high(int ui_high) {
            this.ui_high = ui_high;
        }

        public int getUi_id() {
            return ui_id;
        }

        public void setUi_id(int ui_id) {
            this.ui_id = ui_id;
        }

        public int getUi_integrity() {
            return ui_integrity;
        }

        public void setUi_integrity(int ui_integrity) {
            this.ui_integrity = ui_integrity;
        }

        public String getUi_intro() {
            return ui_intro;
        }

        public void setUi_intro(String ui_intro) {
            this.ui_intro = ui_intro;
        }

        public int getUi_level() {
            return ui_level;
        }

        public void setUi_level(int ui_level) {
            this.ui_level = ui_level;
        }

        public String getUi_mood() {
            return ui_mood;
        }

        public void setUi_mood(String ui_mood) {
            this.ui_mood = ui_mood;
        }

        public String getUi_name() {
            return ui_name;
        }

        public void setUi_name(String ui_name) {
            this.ui_name = ui_name;
        }

        public String getUi_nickname() {
            return ui_nickname;
        }

        public void setUi_nickname(String ui_nickname) {
            this.ui_nickname = ui_nickname;
        }

        public int getUi_online() {
            return ui_online;
        }

        public void setUi_online(int ui_online) {
            this.ui_online = ui_online;
        }

        public String getUi_password() {
            return ui_password;
        }

        public void setUi_password(String ui_password) {
            this.ui_password = ui_password;
        }

        public int getUi_rmb() {
            return ui_rmb;
        }

        public void setUi_rmb(int ui_rmb) {
            this.ui_rmb = ui_rmb;
        }

        public int getUi_score() {
            return ui_score;
        }

        public void setUi_score(int ui_score) {
            this.ui_score = ui_score;
        }

        public String getUi_sex() {
            return ui_sex;
        }

        public void setUi_sex(String ui_sex) {
            this.ui_sex = ui_sex;
        }

        public int getUi_state() {
            return ui_state;
        }

        public void setUi_state(int ui_state) {
            this.ui_state = ui_state;
        }

        public String getUi_tel() {
            return ui_tel;
        }

        public void setUi_tel(String ui_tel) {
            this.ui_tel = ui_tel;
        }

        public String getUi_token() {
            return ui_token;
        }

        public void setUi_token(String ui_token) {
            this.ui_token = ui_token;
        }

        public int getUi_vc() {
            return ui_vc;
        }

        public void setUi_vc(int ui_vc) {
            this.ui_vc = ui_vc;
        }

        public long getUtime() {
            return utime;
        }

        public void setUtime(long utime) {
            this.utime = utime;
        }

        public String getUuid() {
            return uuid;
        }

        /**
         * Like every setter in this class, it overwrites the field without validation. Passing
         * null clears uuid back to its default.
         */
        public void setUuid(String uuid) {
            this.uuid = uuid;
        }
    }
}
