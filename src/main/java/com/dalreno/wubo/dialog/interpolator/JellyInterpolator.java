/*
 * Damped sine easing: starts at 0, then oscillates around 1 with a period of 0.15 and an amplitude
 * that halves every 0.1 of input.
 */
package com.dalreno.wubo.dialog.interpolator;

import android.view.animation.LinearInterpolator;

public class JellyInterpolator extends LinearInterpolator {

	private float factor = 0.15f;

	@Override
	public float getInterpolation(float input) {
		return (float) (Math.pow(2, -10 * input)
				* Math.sin((input - factor / 4) * (2 * Math.PI) / factor) + 1);
	}

}
