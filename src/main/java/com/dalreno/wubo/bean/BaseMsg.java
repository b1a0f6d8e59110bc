/*
 * Shared envelope: isSuccess compares the text exactly, so "0" succeeds while null, "00" or " 0"
 * do not; subclasses add the data part.
 */
package com.dalreno.wubo.bean;

/**
 * The envelope of every server answer: errorno "0" is success, otherwise errormsg says why.
 */
public class BaseMsg {

    public String errorno;
    public String errormsg;

    public boolean isSuccess() {
        return "0".equals(errorno);
    }

    public String getErrorno() {
        return errorno;
    }

    public void setErrorno(String errorno) {
        this.errorno = errorno;
    }
}
