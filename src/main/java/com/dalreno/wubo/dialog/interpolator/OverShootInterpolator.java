/*
 * Decelerating easing that passes one and settles back, with the factor setting the size of the
 * overshoot.
 */
package com.dalreno.wubo.dialog.interpolator;

import android.view.animation.LinearInterpolator;

public class OverShootInterpolator extends LinearInterpolator {

	private float factor;

	public OverShootInterpolator() {
		factor = 2;
	}

	public OverShootInterpolator(float f) {
		this.factor = f;
	}

	@Override
	public float getInterpolation(float input) {
		// Factor 2, input 0.5: 0.25*(3*-0.5+2)+1 = 1.125. A negative factor such as -6 instead
		// gives a slow start, 0.125 at input 0.5.
		return (float) ((input - 1) * (input - 1) * ((factor + 1) * (input - 1) + factor) + 1);
	}
}
