/*
 * Two pixel-size helpers. dpToPx multiplies by the display density and rounds, so 10 dp at density
 * 1.5 gives 15 px.
 */
package com.aldetor.placeradar.graphics;

import android.content.Context;

public final class Util {
	public static int dpToPx(int dp, Context context) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * The factor that fits width x height inside maxWidth x maxHeight, keeping the aspect ratio.
	 */
	public static float GetScale(int width, int height, int maxWidth, int maxHeight) {
		// Takes the smaller of the two ratios so both sides fit. For example, 800x600 into 400x400
		// gives min(0.5, 0.667) = 0.5. A zero width or height divides a float by zero and yields
		// Infinity for that side.
		return Math.min((float) maxWidth / width, (float) maxHeight / height);
	}
}
