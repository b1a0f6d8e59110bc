/*
 * Anticipate easing curve: output dips below zero before rising to one, and the factor sets how
 * deep the dip goes.
 */
package com.dalreno.wubo.dialog.interpolator;

import android.view.animation.LinearInterpolator;

public class AnticipateInterpolator extends LinearInterpolator {

	private float factor;

	public AnticipateInterpolator() {
		factor = 2;
	}

	public AnticipateInterpolator(float f) {
		this.factor = f;
	}

	@Override
	public float getInterpolation(float input) {
		// With factor 2, input 0.5 gives 0.25*(1.5-2) = -0.125, and input 1 gives exactly 1.
		return input * input * ((factor + 1) * input - factor);
	}

}
