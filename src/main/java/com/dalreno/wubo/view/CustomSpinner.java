/*
 * A label followed by a down arrow that acts as a dropdown: a click opens a ScalePopup list.
 * setData builds strs from the data, adding a default first entry if enableDefault was turned on
 * before, then hands strs to the popup and shows the first entry. A pick in the popup updates
 * position and the label, then passes the event to the outside listener with this view in place of
 * the row. The context must be an Activity, and setOnItemClickListener must be called before the
 * user can pick an item, because the listener is called without a null check.
 */
package com.dalreno.wubo.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalreno.wubo.R;
import com.dalreno.wubo.dialog.popup.ScalePopup;

/**
 * 类似 spinner 下拉菜单窗口
 */
public class CustomSpinner extends LinearLayout {

    private Context context;

    private TextView textView;      //显示当前的选择项
    private ImageView imageView;    //向下的箭头
    private ScalePopup scalePopup;  //下拉窗口
    private AdapterView.OnItemClickListener onItemClickListener;//下拉回调
    /**
     * This is an index into strs, which includes the default entry when there is one, not an index
     * into the caller's data.
     */
    private int position = 0;       //保存当前选中项索引
    private boolean enableDefault = false; //使能下拉项中默认是否使能
    private String defaultStr = "无任何选择";    //下拉项中第一项显示的字符串
    private String[] strs;
    private String nothingStr="没有任何数据";    //顶部将显示（没有任何数据）

    public CustomSpinner(Context context) {
        // All constructors chain to the three-argument one, which stores context before init uses
        // it.
        this(context, null);
        this.context = context;
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public CustomSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    //添加到视图中
    private void init() {
        this.setClickable(true);
        this.setOrientation(HORIZONTAL);
        textView = new TextView(context);
        textView.setTextColor(getResources().getColor(R.color.new_blue));
        textView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        imageView = new ImageView(context);
        imageView.setImageResource(R.mipmap.ico_arrowdown_b);
        imageView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        this.addView(textView);
        this.addView(imageView);
        // The cast means the view can only be built with an Activity context.
        scalePopup = new ScalePopup((Activity)context);
        scalePopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CustomSpinner.this.position = position;
                CustomSpinner.this.setText(strs[position]);
                onItemClickListener.onItemClick(parent,CustomSpinner.this,position,id);
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                scalePopup.showPopupWindow();
            }
        });
    }

    public void setText(String str) {
        textView.setText(str);
    }

    public void setData(String[] data) {
        // Resets the selection so the label shows the first entry of the new list.
        position = 0;
        if (data == null || data.length < 1) {
            // With no data, the list has a single placeholder entry; picking it reports position
            // 0.
            strs = new String[]{nothingStr};
            scalePopup.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, strs));
            setText(strs[getCurItem()]);
        } else {
            if (enableDefault) {
                if (defaultStr == null) {
                    strs = data;
                } else {
                    // Example: data {"A","B"} with default "All" gives strs {"All","A","B"}.
                    strs = new String[data.length + 1];
                    int l = strs.length;
                    strs[0] = defaultStr;
                    for (int i = 1; i < l; i++) {
                        strs[i] = data[i - 1];
                    }
                }
                scalePopup.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, strs));
                setText(strs[getCurItem()]);
            } else {
                strs = data;
                scalePopup.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, strs));
                setText(strs[getCurItem()]);
            }
        }

    }

    /**
     * @param enable       下拉项中是否有有默认项
     * @param defaultValue 默认显示字符串
     */
    public void enableDefault(boolean enable, String defaultValue) {
        this.enableDefault = enable;
        this.defaultStr = defaultValue;
        if (enable) {
            // Replaces the listener set in init. Passing false leaves whichever listener is
            // already installed.
            scalePopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    setText(strs[position]);
                    CustomSpinner.this.position = position;
                    // The reported position is shifted so it indexes the caller's data: picking
                    // "A" at popup index 1 reports 0, and picking the default entry reports -1.
                    // Internally, position keeps the popup index.
                    onItemClickListener.onItemClick(parent,CustomSpinner.this,position-1,id);
                }
            });
        }
    }

    /**
     * 设置没有数据的提示消息
     * @param nothingStr
     */
    public void setNothingStr(String nothingStr){
        this.nothingStr=nothingStr;
    }

    /**
     * 设置下划回调
     * @param onItemClickListener
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener){
        // Only the first non-null listener is kept, and later calls are ignored. A null passed
        // first leaves room for a later listener.
        if (this.onItemClickListener == null)
            this.onItemClickListener = onItemClickListener;
    }

    public int getCurItem(){
        return position;
    }

    /**
     * 模拟下拉item项点击事件：
     *      点击之后，会更新内部itemindex值
     * @param position 下拉选中项索引
     */
    public void performOnItemClick(int position){
        scalePopup.performOnItemClick(position);
    }
}
