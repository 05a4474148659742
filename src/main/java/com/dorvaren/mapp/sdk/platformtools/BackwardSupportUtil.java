package com.dorvaren.mapp.sdk.platformtools;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

/**
 * Helpers that hide differences between Android versions.
 */
public class BackwardSupportUtil {

	public static class AnimationHelper {

		/**
		 * Implemented per Android version (AnimationHelperImpl22: Android 2.2, API 8).
		 */
		public interface IHelper {
			void cancelAnimation(View v, Animation ani);
		}

		/**
		 * An exit animation of -1 means none.
		 */
		public static void overridePendingTransition(Activity activity, int enterAnim, int exitAnim) {
			activity.overridePendingTransition(enterAnim, exitAnim == -1 ? 0 : exitAnim);
		}
	}

	public static class BitmapFactory {

		public static int fromDPToPix(Context context, int dp) {
			return ResourceHelper.fromDPToPix(context, dp);
		}
	}
}
