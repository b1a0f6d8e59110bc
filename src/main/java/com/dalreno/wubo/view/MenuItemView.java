/*
 * A menu row made of an icon, a title and an optional indicator view. The constructor reads the
 * menu_title, menu_icon and menu_indicator attributes into fields. init then inflates item_menu,
 * applies those fields and adds the row as this layout's child. The public setters change the
 * inflated views afterwards.
 */
package com.dalreno.wubo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalreno.wubo.R;

/**
 * 菜单项视图
 */
public class MenuItemView extends LinearLayout {


    private ImageView iv_icon;
    private TextView tv_title;
    private View indicator;

    /**
     * Used when the menu_title attribute is absent.
     */
    private String title = "标题";
    private boolean open_indicator = false;
    /**
     * Stays 0 when the menu_icon attribute is absent.
     */
    private int res_icon;
    private Context context;


    public MenuItemView(Context context) {
        // Both shorter constructors chain to the three-argument one, so attribute parsing and init
        // always run.
        this(context,null);
    }

    public MenuItemView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MenuItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        // Only attributes actually present are visited, so any field whose attribute is missing
        // keeps its default.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MenuItemView, defStyleAttr, 0);
        int indexCount = typedArray.getIndexCount();
        for (int i=0;i<indexCount;i++){
            int attr = typedArray.getIndex(i);
            // 0：标题，1：图标，2：是否显示indicator
            switch (attr){
                case R.styleable.MenuItemView_menu_title:
                    title = typedArray.getString(attr);
                    break;
                case R.styleable.MenuItemView_menu_icon:
                    // R.mipmap.icon is used only when the attribute is present but does not
                    // resolve to a resource id.
                    res_icon = typedArray.getResourceId(attr, R.mipmap.icon);
                    break;
                case R.styleable.MenuItemView_menu_indicator:
                    open_indicator = typedArray.getBoolean(attr, false);
                    break;
            }
        }
        // The TypedArray is returned to the system here and must not be used after this point.
        typedArray.recycle();
        init();
    }



    private void init() {
        // Inflated with a null parent, so any layout params on the root of item_menu are dropped,
        // and addView gives it default ones.
        View item_menu = LayoutInflater.from(context).inflate(R.layout.item_menu, null);
        iv_icon = (ImageView) item_menu.findViewById(R.id.iv_icon);
        tv_title = (TextView) item_menu.findViewById(R.id.tv_title);
        indicator = item_menu.findViewById(R.id.indicator);
        iv_icon.setImageResource(res_icon);
        tv_title.setText(title);
        if (open_indicator)
            indicator.setVisibility(VISIBLE);
        else indicator.setVisibility(GONE);
        addView(item_menu);
    }



    /**
     * Changes visibility only and leaves open_indicator as it is, unlike openIndicator.
     */
    public void setIndicator(boolean isShow){
        if(isShow){
            indicator.setVisibility(VISIBLE);
        }else{
            indicator.setVisibility(GONE);
        }
    }
    public void setIcon(@DrawableRes int res) {
        iv_icon.setImageResource(res);
    }

    /**
     * 设置icon大小和位置：建议采用
     * @param layoutParams
     */
    public void setIconParams(LayoutParams layoutParams){
        iv_icon.setLayoutParams(layoutParams);
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    /**
     * 设置title大小
     * @param layoutParams
     */
    public void setTitleParams(LayoutParams layoutParams){
        tv_title.setLayoutParams(layoutParams);
    }

    /**
     * 设置indicator大小
     * @param layoutParams
     */
    public void setIndicatorParams(LayoutParams layoutParams){
        indicator.setLayoutParams(layoutParams);
    }

    /**
     * 打开隐藏indicator
     * @param openOrNot
     */
    public void openIndicator(boolean openOrNot){
        // Also updates the stored flag, so open_indicator matches what is shown.
        open_indicator = openOrNot;
        if (open_indicator)
            indicator.setVisibility(VISIBLE);
        else indicator.setVisibility(GONE);
    }


}
