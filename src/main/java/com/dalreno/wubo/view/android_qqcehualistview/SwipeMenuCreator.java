/*
 * Callback that fills a SwipeMenu with its menu items.
 */
package com.dalreno.wubo.view.android_qqcehualistview;

public interface SwipeMenuCreator {
    /**
     * 创造菜单
     *
     * @param menu
     */
    void create(SwipeMenu menu);
}
