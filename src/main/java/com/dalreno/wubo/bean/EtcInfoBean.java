/*
 * Holds one record of bank, identity, signing-state and time fields. Each field is public and also
 * has a getter and setter, so code can reach the same value either way, and the methods add no
 * checks. It implements Serializable, so a filled instance can be written out whole with Java
 * serialization.
 */
package com.dalreno.wubo.bean;

import java.io.Serializable;

public class EtcInfoBean implements Serializable {

    public String bank_card_number;// 银行卡号：等E立签之后才有值
    public int bank_type;// 14 是中行，其他是 平安银行
    /**
     * ctime, discard_time, signtime and utime are longs; nothing in this class converts or
     * compares them.
     */
    public long ctime;
    public long discard_time;// 预计什么时候废弃：到期
    public int eu_id;
    public String eu_nd;
    public int is_default;
    public int is_sign;// 0,未签约 -1:已过期 -2:已解约 1:已签约
    public String name;// 车辆说明名称
    public String sfz_img_url;
    public String sfz_number;// 身份证号码：等E立签之后才有值
    public String sign_ip;
    public long signtime;// 签约时间
    public int ui_id;// 用户id
    public String ui_nd;
    public String ui_tel;
    public long utime;

    public String getBank_card_number() {
        return bank_card_number;
    }

    public void setBank_card_number(String bank_card_number) {
        this.bank_card_number = bank_card_number;
    }

    /**
     * Returns the raw number; this class itself makes no test against 14.
     */
    public int getBank_type() {
        return bank_type;
    }

    public void setBank_type(int bank_type) {
        this.bank_type = bank_type;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public long getDiscard_time() {
        return discard_time;
    }

    public void setDiscard_time(long discard_time) {
        this.discard_time = discard_time;
    }

    public int getEu_id() {
        return eu_id;
    }

    public void setEu_id(int eu_id) {
        this.eu_id = eu_id;
    }

    public String getEu_nd() {
        return eu_nd;
    }

    public void setEu_nd(String eu_nd) {
        this.eu_nd = eu_nd;
    }

    public int getIs_default() {
        return is_default;
    }

    public void setIs_default(int is_default) {
        this.is_default = is_default;
    }

    /**
     * Returns the raw code; nothing here maps 0, 1, -1 or -2 to anything else.
     */
    public int getIs_sign() {
        return is_sign;
    }

    public void setIs_sign(int is_sign) {
        this.is_sign = is_sign;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Reads the note field declared at the end of the class; Java lets a method use a field
     * declared below it.
     */
    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getSfz_img_url() {
        return sfz_img_url;
    }

    public void setSfz_img_url(String sfz_img_url) {
        this.sfz_img_url = sfz_img_url;
    }

    public String getSfz_number() {
        return sfz_number;
    }

    public void setSfz_number(String sfz_number) {
        this.sfz_number = sfz_number;
    }

    public String getSign_ip() {
        return sign_ip;
    }

    public void setSign_ip(String sign_ip) {
        this.sign_ip = sign_ip;
    }

    public long getSigntime() {
        return signtime;
    }

    public void setSigntime(long signtime) {
        this.signtime = signtime;
    }

    public int getUi_id() {
        return ui_id;
    }

    public void setUi_id(int ui_id) {
        this.ui_id = ui_id;
    }

    public String getUi_nd() {
        return ui_nd;
    }

    public void setUi_nd(String ui_nd) {
        this.ui_nd = ui_nd;
    }

    public String getUi_tel() {
        return ui_tel;
    }

    public void setUi_tel(String ui_tel) {
        this.ui_tel = ui_tel;
    }

    public long getUtime() {
        return utime;
    }

    public void setUtime(long utime) {
        this.utime = utime;
    }

    /**
     * Placed after the accessors but behaves like every other public field here: null until set,
     * and serialized with the rest.
     */
    public String note;// 修改备注



}
