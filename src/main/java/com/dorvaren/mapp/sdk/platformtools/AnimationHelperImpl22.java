/*
 * Implements the animation helper by calling Animation.cancel directly, and @TargetApi(8) marks
 * this as needing API level 8.
 */
package com.dorvaren.mapp.sdk.platformtools;

import android.annotation.TargetApi;
import android.view.View;
import android.view.animation.Animation;

class AnimationHelperImpl22 implements BackwardSupportUtil.AnimationHelper.IHelper
{
	@TargetApi(8)
	public void cancelAnimation(View v, Animation ani)
	{
		ani.cancel();
	}

}
