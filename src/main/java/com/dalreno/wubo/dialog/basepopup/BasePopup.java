/*
 * Contract for popups: supplies the popup's root view and the view its animations target.
 */
package com.dalreno.wubo.dialog.basepopup;

import android.view.View;

public interface BasePopup {
	public View getPopupRootView();

	public View getAnimaView();
}
