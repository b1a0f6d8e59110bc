/*
 * Callback pair for a refresh: a LoginBean on success, and no data on failure.
 */
package com.dalreno.wubo.event;

import com.dalreno.wubo.bean.LoginBean;

public interface OnRefreshListener {
    public void onSuccess(LoginBean data);
    public void onFail();
}
