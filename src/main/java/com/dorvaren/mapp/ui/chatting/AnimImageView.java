/*
 * A TextView that shows the playback state of a voice message, either as a blinking alpha
 * animation or as a looping three-frame speaker animation. Incoming frames go in the left compound
 * drawable slot and outgoing frames in the right. Each constructor builds both animations once
 * through initAnim, so they exist before any start or stop call. setIncomingVoice should come
 * before setType and startAnim, because both read isIncoming to choose backgrounds and frames. The
 * type field selects the branch used by startAnim and stopAnim.
 */
package com.dorvaren.mapp.ui.chatting;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.dorvaren.mapp.R;
import com.dorvaren.mapp.sdk.platformtools.ResourceHelper;

public class AnimImageView extends TextView {


	private AlphaAnimation animation;
	private AnimationDrawable frameAnimFrom;
	private AnimationDrawable frameAnimTo;
	
	/**
	 * Guards the frame branch so repeated startAnim calls while playing do not restart the frames;
	 * only stopAnim in frame mode clears it.
	 */
	private boolean isRunning = false;
	private boolean isIncoming = false;
	
	/**
	 * Milliseconds per frame; three frames give a 900 ms loop.
	 */
	private static final int DURATION = 300;
	/**
	 * Kept for the ResourceHelper drawable lookups.
	 */
	private Context context;
	private int type = TYPE_FRAME;
	public static final int TYPE_ALPHA = 0;
	public static final int TYPE_FRAME = 1;

	/**
	 * 设置动画显示的类型.
	 * @param type
	 */
	public void setType(int type) {
		// Only the two known values change the background; any other value is stored, and
		// startAnim then matches no case and does nothing.
		this.type = type;
		if(type == TYPE_FRAME){//如果是 帧动画 默认图片为扬声器
			if(this.isIncoming){
				setBackgroundDrawable(ResourceHelper.getDrawable(context,R.drawable.chat_incoming_bg_voice_playing));
			}else{
			  setBackgroundDrawable(ResourceHelper.getDrawable(context,R.drawable.chat_outgoing_bg_voice_playing));
			}
		}
		if(type == TYPE_ALPHA){//按透明度闪烁动画
			if(this.isIncoming){
			  setBackgroundDrawable(ResourceHelper.getDrawable(context,R.drawable.chat_incoming_bg_voice_downloading));
			}else{
			  setBackgroundDrawable(ResourceHelper.getDrawable(context,R.drawable.chat_outgoing_bg_voice_normal));
			}
		}
	}
	/**
	 * 开始动画.
	 */
	public void startAnim() {
		switch(type){
		case TYPE_ALPHA://透明度闪烁的动画
			if(this.isIncoming){
           	 setBackgroundDrawable(ResourceHelper.getDrawable(context,R.drawable.chat_incoming_bg_voice_downloading));
             }else{
           	 setBackgroundDrawable(ResourceHelper.getDrawable(context,R.drawable.chat_outgoing_bg_voice_downloading));
             }
	    	// The alpha animation is attached and started at once, fading between 0.1 and 1.0
	    	// opacity.
	    	setAnimation(animation);
	    	animation.startNow();
			break;
		case TYPE_FRAME://帧动画
			// stop comes before start because AnimationDrawable.start has no effect while the
			// drawable is already running.
			if (!isRunning) {
				isRunning = true;
				if(this.isIncoming){
					this.setCompoundDrawablesWithIntrinsicBounds(frameAnimFrom, null, null, null);
					frameAnimFrom.stop();
					frameAnimFrom.start();
				}else{
					this.setCompoundDrawablesWithIntrinsicBounds(null, null, frameAnimTo, null);
					frameAnimTo.stop();
					frameAnimTo.start();
				}
			}
			break;
		}
	}
	
	/**
	 * 设置动画的音频来源
	 * @param isIncoming
	 */
	public void setIncomingVoice(boolean isIncoming){
		this.isIncoming = isIncoming;
	}
	public void setFromGroup(boolean isGroup){
	}
	
	/**
	 * 停止动画.
	 */
	public void stopAnim() {
		// In alpha mode only the animation is detached; the downloading background set by
		// startAnim stays until setType is called again.
		if (animation != null && animation.isInitialized()) {
			setAnimation(null);
		}
		// Both directions are stopped and all compound drawables are cleared, so this works
		// whichever direction was started, and it lets the next startAnim run again.
		if(type == TYPE_FRAME){ //如果帧动画
			isRunning = false;
			this.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			frameAnimFrom.stop();
            frameAnimTo.stop();
		}
	}

	/**
	 * 初始化动画.
	 */
    private void initAnim() {
    	// Runs 1000 ms in each direction and reverses forever, so one full fade in and out takes 2
    	// seconds.
    	animation = new AlphaAnimation(0.1f, 1.0f);
        animation.setDuration(1000);
        animation.setRepeatCount(AlphaAnimation.INFINITE);
        animation.setRepeatMode(AlphaAnimation.REVERSE);
        
        frameAnimFrom = new AnimationDrawable();
		
		Drawable drawable = getResources().getDrawable(R.drawable.chat_incoming_voice_playing_f1);
		// Each frame is bounded to its own intrinsic size before being added.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		frameAnimFrom.addFrame(drawable, DURATION);
		drawable = getResources().getDrawable(R.drawable.chat_incoming_voice_playing_f2);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		frameAnimFrom.addFrame(drawable, DURATION);
		drawable = getResources().getDrawable(R.drawable.chat_incoming_voice_playing_f3);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		frameAnimFrom.addFrame(drawable, DURATION);
		// Loops continuously: frames 1, 2 and 3 at 300 ms each, then back to frame 1.
		frameAnimFrom.setOneShot(false);
		frameAnimFrom.setVisible(true, true);
		
		frameAnimTo = new AnimationDrawable();
		drawable = getResources().getDrawable(R.drawable.chat_outgoing_voice_playing_f1);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		frameAnimTo.addFrame(drawable, DURATION);
		drawable = getResources().getDrawable(R.drawable.chat_outgoing_voice_playing_f2);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		frameAnimTo.addFrame(drawable, DURATION);
		drawable = getResources().getDrawable(R.drawable.chat_outgoing_voice_playing_f3);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		frameAnimTo.addFrame(drawable, DURATION);
		frameAnimTo.setOneShot(false);
		frameAnimTo.setVisible(true, true);
	}


	/**
	 * All constructors store the context and call initAnim; stopAnim dereferences both frame
	 * animations, so this setup must run first.
	 */
	public AnimImageView(Context context) {
		super(context);
		this.context = context;
		initAnim();
	}

	public AnimImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initAnim();
	}

	public AnimImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initAnim();
	}

}
