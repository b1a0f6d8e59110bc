/*
 * Two-part easing curve that pulls back below zero in the first half and overshoots past one in
 * the second. Each half is computed on a rescaled input and then halved, so the two parts meet at
 * 0.5.
 */
package com.dalreno.wubo.dialog.interpolator;

import android.view.animation.LinearInterpolator;

public class AnticipateOverShootInterpolator extends LinearInterpolator {

	private float factor;

	public AnticipateOverShootInterpolator() {
		factor = 3;
	}

	public AnticipateOverShootInterpolator(float f) {
		// Argument is multiplied by 1.5, so passing 2 gives the default factor 3.
		this.factor = (float) (f * 1.5);
	}

	@Override
	public float getInterpolation(float input) {
		if (input < 0.5) {
			return (float) (0.5 * accelerate(input * 2, factor));
		} else {
			// Here t runs from -1 to 0. With factor 3, input 0.75 gives t = -0.5, decelerate
			// returns 0.25, and the result is 0.5*(2.25) = 1.125, the overshoot.
			return (float) (0.5 * (decelerate((input * 2) - 2, factor) + 2));
		}
	}

	private float accelerate(double input, float factor) {
		return (float) (input * input * ((factor + 1) * input - factor));
	}

	private float decelerate(double input, float factor) {
		return (float) (input * input * ((factor + 1) * input + factor));
	}

}
