/*
 * Holds a login result as a plain object: an error message and an error number as strings, plus a
 * nested DataBean with one record of fields. Each member is a private field with a public getter
 * and setter, and no setter checks its input. Most getters return exactly what the matching setter
 * stored. The exceptions are the getters for ui_nickname, ui_nd and ui_token, which turn a stored
 * null into an empty string, so callers can use their results without a null check.
 */
package com.dalreno.wubo.bean;

/**
 * Unlike OrderBean and PlateBean in the same package, this class does not implement Serializable.
 */
public class LoginBean {

    /**
     * Null until setData runs; getData then returns this same object, so changes made through it
     * show up in this bean.
     */
    private DataBean data;
    /**
     * errormsg and errorno stay null until set, and errorno is a String, so checks against an
     * error code must compare strings with equals rather than ==.
     */
    private String errormsg;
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
     * A static nested class, so it can be created without a LoginBean instance. Its int fields
     * start at 0 and its String fields at null, so an int getter cannot tell an unset value from a
     * real 0.
     */
    public static class DataBean {

        private String bank_no;
        /**
         * lock_money, lock_expect_money and lock_rent_money are plain ints with no range checks,
         * so negative values are stored as given.
         */
        private int lock_money;
        private int lock_expect_money;
        private int lock_rent_money;
        private String bind_tel;
        private int coupon_num;
        /**
         * ctime and utime are the only long fields here; every other numeric field is int, so a
         * value above 2147483647 fits only in these two.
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
        private String ui_sex;
        private int ui_state;
        private String ui_tel;
        private String ui_token;
        private int ui_vc;
        private long utime;
        private String uuid;
        private String ui_nd;
        private int ui_logo;

        public int getUi_logo() {
            return ui_logo;
        }

        public void setUi_logo(int ui_logo) {
            this.ui_logo = ui_logo;
        }

        public String getBank_no() {
            return bank_no;
        }

        public void setBank_no(String bank_no) {
            this.bank_no = bank_no;
        }

        public int getLock_money() {
            return lock_money;
        }

        public void setLock_money(int lock_money) {
            this.lock_money = lock_money;
        }

        public int getLock_expect_money() {
            return lock_expect_money;
        }

        public void setLock_expect_money(int lock_expect_money) {
            this.lock_expect_money = lock_expect_money;
        }

        public int getLock_rent_money() {
            return lock_rent_money;
        }

        public void setLock_rent_money(int lock_rent_money) {
            this.lock_rent_money = lock_rent_money;
        }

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

        /**
         * Returns the stored nickname unless it is null or empty, and both of those cases yield
         * "", so null never comes out of this getter; for example, null gives "", "" gives "" and
         * "abc" gives "abc".
         */
        public String getUi_nickname() {
            if (ui_nickname != null && !ui_nickname.equals("")) {
                return ui_nickname;
            }
            return "";
        }

        /**
         * Stores the value as given, null included; the null only becomes "" when it is read back
         * through getUi_nickname.
         */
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

        public String getUi_nd() {
            // Maps a stored null to ""; any other value, empty or not, comes back unchanged.
            return ui_nd == null ? "" : ui_nd;
        }

        public void setUi_nd(String ui_nd) {
            this.ui_nd = ui_nd;
        }

        public String getUi_token() {
            // Follows the same null-to-empty rule as getUi_nd: null gives "" and "xyz" gives
            // "xyz".
            return ui_token == null ? "" : ui_token;
        }

        /**
         * Stores null as is, but getUi_token hides it by returning "", so a caller cannot tell an
         * unset token from an empty one through the getter.
         */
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
            // Unlike the three defaulting getters, this one returns null when uuid was never set.
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }
    }
}
