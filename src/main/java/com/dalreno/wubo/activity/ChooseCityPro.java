/*
 * A two-step picker for a plate prefix: the grid first shows province abbreviations, then letters.
 * The two tapped values are joined into "head" and returned with result code 1. type records the
 * current step. datas is the one list the adapter reads, and it is refilled in place at each step.
 * back returns from letters to provinces and clears the partial choice, or closes the screen on
 * the first step.
 */
package com.dalreno.wubo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.dalreno.wubo.R;
import com.dalreno.wubo.base.BaseActivity;
import com.dalreno.wubo.util.MetricUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description  :选择城市车牌号
 */
public class ChooseCityPro extends BaseActivity implements AdapterView.OnItemClickListener {
    private GridView gridView;
    private int height;
    private List<String> datas = new ArrayList<>();
    private GridAdapter gridAdapter;
    private String[] province = new String[]{"京", "沪", "粤", "川", "津", "渝", "苏", "浙","冀", "湘", "鄂", "豫", "晋", "琼", "桂", "吉", "辽", "鲁", "黑", "赣", "闽", "皖", "青", "甘", "陕", "藏", "云", "贵", "蒙", "新", "宁"};
    private String[] cities = new String[]{"A", "B", "C", "D", "E", "F", "G", "H","I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    /**
     * Collects the chosen characters: one after the first tap, two when the result is returned.
     */
    private StringBuilder stringBuilder = new StringBuilder();
    private int type = 0;//0 是province  1 cities
    private Intent intent = new Intent();
    private TextView title;

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_choose_city_pro);
    }

    @Override
    protected void find() {
        gridView = (GridView) findViewById(R.id.gl_choose);
        title = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    protected void init() {
        for (int i = 0; i < province.length; i++) {
            datas.add(province[i]);
        }
        gridAdapter = new GridAdapter();
        gridView.setAdapter(gridAdapter);
    }

    @Override
    protected void setListener() {
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter builds every cell as a plain TextView, so the clicked view can be cast and
        // its text read directly.
        TextView tv = (TextView) view;
        //在第一层，选择城市代号
        if (type == 0) {
            title.setText("选择城市代号");
            String s = tv.getText().toString();
            stringBuilder.append(s);
            // Refilling the list the adapter reads and then notifying it swaps the grid's contents
            // without creating a new adapter.
            datas.clear();
            for (int i = 0; i < cities.length; i++) {
                datas.add(cities[i]);
            }
            gridAdapter.notifyDataSetChanged();
            type = 1;
        } else {//在第二层，选择完城市代号，结束，返回到主界面，设置
            String s = tv.getText().toString();
            stringBuilder.append(s);
            intent.putExtra("head", stringBuilder.toString());
            // The result code is 1, not RESULT_OK, so the caller must check for 1.
            setResult(1,intent);
            finish();
        }
    }
    public void back(View v){
        if (type == 0){
            finish();
        }else{
            type = 0;
            // Drops the province chosen earlier so the next selection starts empty.
            stringBuilder.delete(0, stringBuilder.length());
            title.setText("选择省份简称");
            datas.clear();
            for (int i = 0; i < province.length; i++) {
                datas.add(province[i]);
            }
            gridAdapter.notifyDataSetChanged();
        }
    }

    public class GridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return datas == null ? 0 : datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells are never recycled. Each call makes a new TextView with a height of one
            // seventh of the grid's current height, so about seven rows fill the grid.
            height = parent.getHeight();
            int windowHeight = MetricUtil.getWindowHeight(ChooseCityPro.this);
            int titleHeight = MetricUtil.dip2px(ChooseCityPro.this,48);
            int height1 = windowHeight - titleHeight;
            TextView textView = new TextView(ChooseCityPro.this);
            textView.setText(datas.get(position));
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(-1, height / 7);
            textView.setLayoutParams(layoutParams);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundColor(Color.WHITE);
            return textView;
        }
    }
}
