/*
 * Runs the first-launch guide: a ViewPager of full-screen images taken from PAGES, with a
 * DotPageIndicator following it. The start button appears only on the last page. Pressing it opens
 * LoginActivity and finishes the guide, so Back does not return to it. Page changes are listened
 * to through the indicator, which has been handed the pager.
 */
package com.dalreno.wubo.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalreno.wubo.R;
import com.dalreno.wubo.base.BaseActivity;
import com.dalreno.wubo.view.appintroanimation.DotPageIndicator;

/**
 * 首次启动的引导页，最后一页进入登录
 */
public class ProduceActivity extends BaseActivity {
    /**
     * The page count and order come only from this array. Adding a drawable here adds a page and
     * moves the start button to the new last page.
     */
    private static final int[] PAGES = {R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3};
    private ViewPager viewPager;
    private DotPageIndicator indicator;
    private View btn_start;

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_produce);
    }

    @Override
    protected void find() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        indicator = (DotPageIndicator) findViewById(R.id.indicator);
        btn_start = findViewById(R.id.btn_start);
    }

    @Override
    protected void init() {
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page gets a fresh ImageView. FIT_XY stretches the image to fill the page
                // whatever its aspect ratio.
                ImageView page = new ImageView(ProduceActivity.this);
                page.setScaleType(ImageView.ScaleType.FIT_XY);
                page.setImageResource(PAGES[position]);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages the pager no longer keeps are removed here, so only the current page and
                // its neighbours hold views.
                container.removeView((View) object);
            }
        });
        // Called after setAdapter, so the indicator sees a pager that already has pages.
        indicator.setViewPager(viewPager);
    }

    @Override
    protected void setListener() {
        indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With three pages, position 2 shows the button and positions 0 and 1 hide it. The
                // first page shown fires no onPageSelected, so the button starts with the
                // visibility the layout gives it.
                btn_start.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish after starting login removes the guide from the back stack and from
                // MyApplication.activities.
                intentTo(LoginActivity.class);
                finish();
            }
        });
    }
}
