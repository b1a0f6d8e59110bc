/*
 * Single-method callback that reports a selected position as an int index.
 */
package com.dalreno.wubo.event;

public interface OnItemClickCallBack {
	void onSelect(int position);
}
