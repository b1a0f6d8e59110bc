/*
 * A LinearLayout that makes its MCheckBox children act like radio buttons. Every layout pass runs
 * init, which gives each MCheckBox child a change listener bound to its child index. Checking one
 * box records it in checkIndex and nowCheck, unchecks the others, and notifies listener. Trying to
 * uncheck the selected box checks it again, so the user cannot clear the selection. Indices count
 * every child, including non-checkbox views such as divider lines.
 */
package com.dalreno.wubo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

public class MCheckBoxGroup extends LinearLayout{

    public MCheckBoxGroup(Context context) {
        super(context);
    }

    public MCheckBoxGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MCheckBoxGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    public OnCheckedChangeListener listener;


    /**
     * This counts all children, not just checkboxes; in ChoosePayView, for example, the second
     * payment row sits at child index 3.
     */
    public int checkIndex = -1;//-1：未选中，0：表示第一个选中
    MCheckBox nowCheck;

    public  interface  OnCheckedChangeListener{
        public void onCheckedChanged(MCheckBox view,boolean ischeck);
    }
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l,t,r,b);
        // Listeners are rebuilt on every layout pass, so a checkbox added later is wired up after
        // the next layout.
        init();
    }

    public void init() {
        for (int index = 0; index < getChildCount(); index++) {
            if (getChildAt(index) instanceof MCheckBox) {
                final MCheckBox checkBox= (MCheckBox) getChildAt(index);
                final int position = index;
                // A box that was already checked before its first layout becomes the selection,
                // but only if nothing is selected yet.
                if (checkIndex == -1 && checkBox.isChecked()) checkIndex = position;//选中项在首次布局前设置
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        // Fires when the selected box changes state, for example when it is
                        // unchecked, and forces it back to checked without notifying listener.
                        if (checkIndex == position){
                            MCheckBox selectView = (MCheckBox) getChildAt(checkIndex);
                            nowCheck=selectView;
                            selectView.setChecked(true);
                            return;
                        }

                        if(isChecked){
                            //如果是在选择该view，将之前选中的view设置为false
                            checkIndex=position;
                            for (int i=0;i<getChildCount();i++){
                                if(getChildAt(i) instanceof MCheckBox){
                                    MCheckBox view = (MCheckBox) getChildAt(i);
                                    if(i!=position) {//如果不是选择这个view,将它设为false
                                        view.setChecked(false);
                                    }else{
                                        nowCheck=view;
                                        // listener is told only about the newly checked box, not
                                        // about the boxes being unchecked.
                                        if(listener!=null)listener.onCheckedChanged(view,true);//可能选择的view没被选中

                                    }
                                }
                            }
                            return;
                        }
                    }
                });
            }
        }

    }

    //获取当前选择的CheckBox
    public MCheckBox getNowCheck(){return nowCheck;}
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener){
        this.listener= listener;
    };
}
