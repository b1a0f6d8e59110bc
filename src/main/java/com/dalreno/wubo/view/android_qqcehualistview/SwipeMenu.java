package com.dalreno.wubo.view.android_qqcehualistview;

/**
 * The menu a SwipeMenuCreator fills (no entries are used in this app).
 */
public class SwipeMenu {
}
