/*
 * Adds list-shaped data to BaseMsg; the list stays null when the reply carries none, so check
 * isSuccess and null first.
 */
package com.dalreno.wubo.bean;

import java.util.List;

/**
 * A server answer whose data is a list of T.
 */
public class ListBaseBean<T> extends BaseMsg {

    private List<T> data;

    public List<T> getData() {
        return data;
    }
}
