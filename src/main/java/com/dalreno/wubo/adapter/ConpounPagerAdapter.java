/*
 * Reuses OrderPagerAdapter unchanged for the coupon tabs: each RecyclerView is a page, and the
 * title at the same index labels it.
 */
package com.dalreno.wubo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * The coupon pages: one page per list, titled in the same order, as OrderPagerAdapter.
 */
public class ConpounPagerAdapter extends OrderPagerAdapter {

    public ConpounPagerAdapter(Context context, List<RecyclerView> views, List<String> titles) {
        super(context, views, titles);
    }
}
