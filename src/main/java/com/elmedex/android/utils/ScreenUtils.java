/*
 * Converts dp to px using the display density.
 */
package com.elmedex.android.utils;

import android.content.Context;

public class ScreenUtils {

	public static float dpToPx(Context context, float dp) {
		// Not rounded: at density 2.0, 16 dp gives 32.0 px, and at 1.5, 15 dp gives 22.5 px.
		return dp * context.getResources().getDisplayMetrics().density;
	}
}
