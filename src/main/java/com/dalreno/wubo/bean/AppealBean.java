/*
 * Holds one appeal record. inflateMe copies each of its 18 fields from a JSONObject, the getters
 * and setters then read or change them one at a time, and toString prints them all on one line.
 * The class is Serializable, so a filled instance can be written out whole with Java
 * serialization.
 */
package com.dalreno.wubo.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class AppealBean implements Serializable {
    int admin_userid;//管理员id
    String area_code;
    String car_code;// 车牌号
    String check_content;// 审核说明

    int check_state;//1：将审核中订单入场 2：将审核中订单出场 3： 命中黑名单，放行 -1：拒绝已有订单入场 -2：拒绝已有订单出场 -3 ： 命中黑名单，拒绝

    String content; // 申诉说明
    /**
     * Read with optLong, so values beyond the int range keep their full value.
     */
    long ctime;
    int is_rent;// 1:是长租用户 0:不是长租用户
    String note;// 停车场通知备注
    String order_id;// 订单id
    int pi_id;// 停车场id
    String run_url;
    int type;// 申诉类型 1:绑定车辆 2:车辆未入场 3:车辆已出场 4:支付订单 5:缴纳保证金
    int ui_id;// 申诉用户id
    int um_id;// 申诉id
    /**
     * Read with optInt, so a fractional JSON number is cut down to its whole part.
     */
    int um_money;// 金额
    int um_state;// 1:提交中，2：审核通过 ，-1 ：审核不通过
    long utime;

    /**
     * Fills every field through the opt getters, so a missing key or a value of the wrong kind
     * does not throw: number fields fall back to 0 and text fields to the library's default
     * string. Every field is overwritten, so reusing an instance leaves nothing from the earlier
     * record. A null argument throws NullPointerException at the first read.
     */
    public void inflateMe(JSONObject ogJson) {
        // optInt also converts numeric text, so an id sent as "12" still reads as 12.
        this.admin_userid = ogJson.optInt("admin_userid");
        this.area_code = ogJson.optString("area_code");
        this.car_code = ogJson.optString("car_code");
        this.check_content = ogJson.optString("check_content");
        this.check_state = ogJson.optInt("check_state");
        this.content = ogJson.optString("content");
        this.ctime = ogJson.optLong("ctime");
        this.is_rent = ogJson.optInt("is_rent");
        this.note = ogJson.optString("note");
        this.order_id = ogJson.optString("order_id");
        this.pi_id = ogJson.optInt("pi_id");
        this.run_url = ogJson.optString("run_url");
        this.type = ogJson.optInt("type");
        this.ui_id = ogJson.optInt("ui_id");
        this.um_id = ogJson.optInt("um_id");
        this.um_money = ogJson.optInt("um_money");
        this.um_state = ogJson.optInt("um_state");
        this.utime = ogJson.optLong("utime");
    }

    /**
     * One plain getter and setter per field follows, with no checks, so any int is accepted,
     * including codes outside the ranges listed beside the fields.
     */
    public int getAdmin_userid() {
        return admin_userid;
    }

    public void setAdmin_userid(int admin_userid) {
        this.admin_userid = admin_userid;
    }

    public String getArea_code() {
        return area_code;
    }

    public void setArea_code(String area_code) {
        this.area_code = area_code;
    }

    public String getCar_code() {
        return car_code;
    }

    public void setCar_code(String car_code) {
        this.car_code = car_code;
    }

    public String getCheck_content() {
        return check_content;
    }

    public void setCheck_content(String check_content) {
        this.check_content = check_content;
    }

    public int getCheck_state() {
        return check_state;
    }

    public void setCheck_state(int check_state) {
        this.check_state = check_state;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public int getIs_rent() {
        return is_rent;
    }

    public void setIs_rent(int is_rent) {
        this.is_rent = is_rent;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public int getPi_id() {
        return pi_id;
    }

    public void setPi_id(int pi_id) {
        this.pi_id = pi_id;
    }

    public String getRun_url() {
        return run_url;
    }

    public void setRun_url(String run_url) {
        this.run_url = run_url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUi_id() {
        return ui_id;
    }

    public void setUi_id(int ui_id) {
        this.ui_id = ui_id;
    }

    public int getUm_id() {
        return um_id;
    }

    public void setUm_id(int um_id) {
        this.um_id = um_id;
    }

    public int getUm_money() {
        return um_money;
    }

    public void setUm_money(int um_money) {
        this.um_money = um_money;
    }

    public int getUm_state() {
        return um_state;
    }

    public void setUm_state(int um_state) {
        this.um_state = um_state;
    }

    public long getUtime() {
        return utime;
    }

    public void setUtime(long utime) {
        this.utime = utime;
    }

    /**
     * Strings are wrapped in single quotes and numbers are not, so a null string prints as 'null'
     * and an empty one as ''.
     */
    @Override
    public String toString() {
        return "AppealBean{" +
                "admin_userid=" + admin_userid +
                ", area_code='" + area_code + '\'' +
                ", car_code='" + car_code + '\'' +
                ", check_content='" + check_content + '\'' +
                ", check_state=" + check_state +
                ", content='" + content + '\'' +
                ", ctime=" + ctime +
                ", is_rent=" + is_rent +
                ", note='" + note + '\'' +
                ", order_id='" + order_id + '\'' +
                ", pi_id=" + pi_id +
                ", run_url='" + run_url + '\'' +
                ", type=" + type +
                ", ui_id=" + ui_id +
                ", um_id=" + um_id +
                ", um_money=" + um_money +
                ", um_state=" + um_state +
                ", utime=" + utime +
                '}';
    }
}
