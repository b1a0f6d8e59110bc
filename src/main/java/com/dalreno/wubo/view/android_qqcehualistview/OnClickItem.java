/*
 * Callback that receives the position of a clicked item.
 */
package com.dalreno.wubo.view.android_qqcehualistview;

public interface OnClickItem {
    public abstract void clickItem(int position);
}
