/*
 * Generic single-object reply on BaseMsg; setData lets code build a reply locally as well as read
 * one.
 */
package com.dalreno.wubo.bean;

/**
 * A server answer whose data is one object of type T.
 */
public class MBaseBean<T> extends BaseMsg {

    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
