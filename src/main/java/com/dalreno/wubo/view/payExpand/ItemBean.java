/*
 * Holds one pay-type row's icon resource id, display name and type code, set once in the
 * constructor and only read back.
 */
package com.dalreno.wubo.view.payExpand;

/**
 * One pay type: its icon, its name and its pay_source code.
 */
public class ItemBean {
    private int iconRes;
    private String name;
    private int payType;

    public ItemBean(int iconRes, String name, int payType) {
        this.iconRes = iconRes;
        this.name = name;
        this.payType = payType;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getName() {
        return name;
    }

    public int getPayType() {
        return payType;
    }
}
