/*
 * Callback that fills a SwipeMenu according to a position.
 */
package com.dalreno.wubo.view.android_qqcehualistview;

public interface SwipeMenuCreator1 {
    /**
     * 创造菜单
     *
     * @param menu
     */
    void create(SwipeMenu menu, int position);
}
