package com.dorvaren.mapp.sdk.platformtools;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Resource look-ups through the context's resources.
 */
public class ResourceHelper {

	public static String getString(Context context, int resId) {
		return context.getResources().getString(resId);
	}

	@SuppressWarnings("deprecation")
	public static Drawable getDrawable(Context context, int resId) {
		return context.getResources().getDrawable(resId);
	}

	/**
	 * Converts density-independent pixels to pixels, rounded: 50 dp at density 1.5 gives 75.
	 */
	public static int fromDPToPix(Context context, int dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}
}
