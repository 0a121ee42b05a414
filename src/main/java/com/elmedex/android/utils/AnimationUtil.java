/*
 * Shakes a view sideways as feedback when input fails validation.
 */
package com.elmedex.android.utils;

import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {

	/** 校验失败时左右抖动控件 */
	public static void failAnimation(View view) {
		// CycleInterpolator(5) maps time to sin(2π·5·t), so over 500 ms the view makes five 100 ms
		// swings between −10 and +10 px.
		TranslateAnimation shake = new TranslateAnimation(0, 10, 0, 0);
		shake.setDuration(500);
		shake.setInterpolator(new CycleInterpolator(5));
		view.startAnimation(shake);
	}
}
