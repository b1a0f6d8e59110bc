package com.dalreno.wubo.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * One page per list, titled in the same order; there may be more titles than lists.
 */
public class ConpounPagerAdapter extends PagerAdapter {
    private Context context;
    private List<RecyclerView> views;
    private List<String> titles;

    public ConpounPagerAdapter(Context context, List<RecyclerView> views, List<String> titles) {
        this.context = context;
        this.views = views;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
