/*
 * Chat input footer that inflates its layout into itself and drives a hold-to-record voice button.
 * Touch events on the button change its look and call the start, stop or cancel callbacks.
 * Dragging outside the button shows a cancel area in a hint popup, and releasing while that area
 * is visible cancels instead of stopping. showPopupWindow creates the popup on first use and
 * captures the hint views that the other hint methods change. The footer also stores a mention
 * target, last content and insert position for callers to set and read.
 */
package com.dorvaren.mapp.ui.chatting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvaren.mapp.R;
import com.dorvaren.mapp.sdk.platformtools.BackwardSupportUtil;
import com.dorvaren.mapp.sdk.platformtools.ResourceHelper;
import com.dorvaren.mapp.ui.base.STPopupWindow;

@SuppressLint("ResourceAsColor")
public class ChatFooter extends LinearLayout {

	/**
	 * Delay in milliseconds before setRcdTooShort's handler re-enables the button.
	 */
	public static final int BUTTON_DISABLE_TIME = 500;
	public static final int MSG_BROKEN_EMOJI = 1001;
	public static final int MSG_UPDATE_INPUT = 1002;

	/**
	 * Assumed popup height in dp, converted to pixels in showPopupWindow.
	 */
	private static final int HINT_HEIGHT = 180;

	private LinearLayout textPanelLL;
	private View bottomPanel;
	private View container = null;
	private final AtInfo atInfo = new AtInfo();
	private boolean textChangeBySelf = false;
	private int screenHeight;
	
	private Button voiceRcdBtn;
	/** 录音结束请求 **/
	private OnVoiceRcdStopRequest onVoiceRcdStopRequest;
	/** 录音开始请求 **/
	private OnVoiceRcdStartRequest onVoiceRcdStartRequest;
	/** 取消录音请求 **/
	private OnVoiceRcdCancelRequest onVoiceRcdCancelRequest;
	/**
	 * ACTION_DOWN is ignored while either flag is set, so a second press cannot start another
	 * recording; resetRcdStatus clears both.
	 */
	private boolean isRcdBtnPressed = false;
	private boolean isRcdKeyPressed = false;
	
	/**
	 * These popup views stay null until showPopupWindow first runs. The touch handler checks for
	 * null, but setVoiceRcdHintReady and updateVoiceRcdHint do not, so those need the popup
	 * created first.
	 */
	private View rcdAnimArea;
	private View rcdCancelArea;
	private View rcdHintLoading;
	private View rcdHintRcding;
	private View rcdHintTooShort;
	private STPopupWindow voiceRcdHint;
	private ImageView amplitudeImage;
	private ImageView rcdCancelIcon;
	private TextView rcdCancelText;
	
	public ChatFooter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		init(context);
	}

	public ChatFooter(Context context) {
		this(context, null);
	}

	public ChatFooter(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void init(Context context) {
		// Passing this as the root attaches the layout to the footer, and the call returns that
		// root.
		container = inflate(context, R.layout.chatting_footer, this);
		voiceRcdBtn = (Button) container.findViewById(R.id.voice_record_bt);
		initRcdBtn();
	}
	
	@SuppressLint("ClickableViewAccessibility")
	private void initRcdBtn() {
		voiceRcdBtn.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every event returns false, so the button's own touch handling still runs and
				// keeps the pressed state that isRecordRequesting reads.
				if (v == voiceRcdBtn) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						if (isRcdBtnPressed || isRcdKeyPressed)
							return false;
						
						isRcdBtnPressed = true;
						voiceRcdBtn.setBackgroundDrawable(ResourceHelper.getDrawable(getContext(), R.drawable.voice_rcd_btn_pressed));
						voiceRcdBtn.setText(R.string.chatfooter_releasetofinish);
						if (onVoiceRcdStartRequest != null) onVoiceRcdStartRequest.onStartRequest();
						break;
					case MotionEvent.ACTION_UP:
						Log.v(TAG, "action up");
						isRcdBtnPressed = false;
						if (voiceRcdBtn != null) {
							voiceRcdBtn.setBackgroundDrawable(ResourceHelper.getDrawable(getContext(), R.drawable.voice_rcd_btn_nor));
							voiceRcdBtn.setText(R.string.chatfooter_presstorcd);
						}
						// Stop or cancel is decided by the cancel area's visibility, which
						// ACTION_MOVE maintains. If the popup was never created, rcdCancelArea is
						// null and the recording is stopped.
						if (rcdCancelArea != null && rcdCancelArea.getVisibility() == View.VISIBLE) {
							if (onVoiceRcdCancelRequest != null) onVoiceRcdCancelRequest.onVoiceCancelRequest();
						} else {
							if (onVoiceRcdStopRequest != null) onVoiceRcdStopRequest.onStopRequest();
						}
						break;
					case MotionEvent.ACTION_CANCEL:
						// A gesture taken away by the system or a parent view cancels the recording.
						isRcdBtnPressed = false;
						if (onVoiceRcdCancelRequest != null) onVoiceRcdCancelRequest.onVoiceCancelRequest();
						break;
					case MotionEvent.ACTION_MOVE:
						// Coordinates are relative to the button, and the strict comparisons treat
						// the edges as outside. For a 200 px wide button, a finger at x=250 shows
						// the cancel area, and releasing there cancels.
						if (event.getX() > 0 && event.getY() > 0 && event.getX() < voiceRcdBtn.getWidth() && event.getY() < voiceRcdBtn.getHeight()) {
							if (rcdAnimArea != null) rcdAnimArea.setVisibility(View.VISIBLE);
							if (rcdCancelArea != null) rcdCancelArea.setVisibility(View.GONE);
						} else {
							if (rcdAnimArea != null) rcdAnimArea.setVisibility(View.GONE);
							if (rcdCancelArea != null) rcdCancelArea.setVisibility(View.VISIBLE);
						}
						break;
					default:
						break;
					}
				}
				return false;
			}
		});
	}
	
	public boolean isTextChangeBySelf() {
		return textChangeBySelf;
	}

	public void setAtSomebody(String someone) {
		atInfo.atSomeone = someone;
	}

	public void setLastContent(String lastContent) {
		atInfo.lastContent = lastContent;
	}

	public void setInsertPos(int pos) {
		atInfo.insertPos = pos;
	}
	public String getAtSomebody() {
		return atInfo.atSomeone;
	}

	public String getLastContent() {
		return atInfo.lastContent;
	}

	public int getInsertPos() {
		return atInfo.insertPos;
	}

	private static class AtInfo {
		String atSomeone;
		String lastContent;
		int insertPos;
	}
	
	/**
	 * 录音过短时提示用户,
	 * 并暂时禁用录音按钮
	 */
	public void setRcdTooShort() {
		// The button is disabled and the too-short hint is shown; 500 ms later the handler
		// dismisses the popup and re-enables the button.
		voiceRcdBtn.setEnabled(false);
		voiceRcdBtn.setBackgroundDrawable(ResourceHelper.getDrawable(getContext(), R.drawable.voice_rcd_btn_disable));
		if (voiceRcdHint != null) {
			rcdHintTooShort.setVisibility(View.VISIBLE);
			rcdHintRcding.setVisibility(View.GONE);
			rcdHintLoading.setVisibility(View.GONE);
			voiceRcdHint.update();
			
		}
		tooShortHandler.sendEmptyMessageDelayed(0, BUTTON_DISABLE_TIME);
	}
	
	/** 显示弹窗
	 * @param listViewHeight - 可用区域的高度
	 */
	private static final int POPUP_SPAN = 50;
	public void showPopupWindow(final int listViewHeight) {
		int popUpWindowHeight = BackwardSupportUtil.BitmapFactory.fromDPToPix(getContext(), HINT_HEIGHT);
		int top = BackwardSupportUtil.BitmapFactory.fromDPToPix(getContext(), POPUP_SPAN);
		
		int offset = -1;
		// When the area plus the top margin is shorter than the popup, offset stays -1 and the
		// popup is built but not shown. Otherwise the popup is centred below the margin: at
		// density 1, a height of 500 gives (500-180)/2+50 = 210. In that branch the result is
		// never below 0, so -1 only marks the too-small case.
		if (listViewHeight + top < popUpWindowHeight) {
		} else {
			offset = (listViewHeight - popUpWindowHeight) / 2 + top;
		}
		
		// Created once and reused; the hint views found here serve every later call.
		if (voiceRcdHint == null) {
			voiceRcdHint = new STPopupWindow(View.inflate(getContext(), R.layout.voice_rcd_hint_window, null), LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			amplitudeImage = (ImageView)voiceRcdHint.getContentView().findViewById(R.id.voice_rcd_hint_anim);
			rcdAnimArea = voiceRcdHint.getContentView().findViewById(R.id.voice_rcd_hint_anim_area);
			rcdCancelArea = voiceRcdHint.getContentView().findViewById(R.id.voice_rcd_hint_cancel_area);
			rcdCancelText = (TextView)voiceRcdHint.getContentView().findViewById(R.id.voice_rcd_hint_cancel_text);
			rcdCancelIcon = (ImageView)voiceRcdHint.getContentView().findViewById(R.id.voice_rcd_hint_cancel_icon);
			rcdHintLoading = voiceRcdHint.getContentView().findViewById(R.id.voice_rcd_hint_loading);
			rcdHintRcding = voiceRcdHint.getContentView().findViewById(R.id.voice_rcd_hint_rcding);
			rcdHintTooShort = voiceRcdHint.getContentView().findViewById(R.id.voice_rcd_hint_tooshort);
		}

		// Each show starts in the loading state; setVoiceRcdHintReady switches it to the recording
		// view.
		if (offset != -1) {
			rcdHintTooShort.setVisibility(View.GONE);
			rcdHintRcding.setVisibility(View.GONE);
			rcdHintLoading.setVisibility(View.VISIBLE);
			voiceRcdHint.showAtLocation(this, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, offset);
		}
	}
	
	public void setVoiceRcdHintReady() {
		rcdHintLoading.setVisibility(View.GONE);
		rcdHintRcding.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Dismisses the popup and restores its default views for the next show, then returns the
	 * button to its idle look and clears both press flags.
	 */
	public void resetRcdStatus() {
		if (voiceRcdHint != null) {
			voiceRcdHint.dismiss();
			rcdHintRcding.setVisibility(View.VISIBLE);
			rcdHintLoading.setVisibility(View.GONE);
			rcdHintTooShort.setVisibility(View.GONE);
			rcdCancelArea.setVisibility(View.GONE);
			rcdAnimArea.setVisibility(View.VISIBLE);
		}
		
		voiceRcdBtn.setBackgroundDrawable(ResourceHelper.getDrawable(getContext(), R.drawable.voice_rcd_btn_nor));
		voiceRcdBtn.setText(R.string.chatfooter_presstorcd);
		isRcdKeyPressed = false;
		isRcdBtnPressed = false;
	}
	
	/**
	 * Seven half-open bands map amplitudes 0 to 99 onto seven images. For example, 47 falls in
	 * [45,60) at index 3 and shows amp4.
	 */
	private static final int[] AMPLITUDE_BANDS = {0, 15, 30, 45, 60, 75, 90, 100};
	private static final int[] AMPLITUDE_IMAGE = { R.drawable.amp1, R.drawable.amp2, R.drawable.amp3, R.drawable.amp4, R.drawable.amp5, R.drawable.amp6, R.drawable.amp7 };
	public void updateVoiceRcdHint(int amplitude) {
		// Index i+1 reaches at most 7, the last entry of the eight-entry band table. Values below
		// 0 or from 100 up match no band and leave the image unchanged.
		for (int i = 0; i < AMPLITUDE_IMAGE.length; ++ i) {
			if (amplitude >= AMPLITUDE_BANDS[i] && amplitude < AMPLITUDE_BANDS[i + 1]) {
				amplitudeImage.setBackgroundDrawable(ResourceHelper.getDrawable(getContext(), AMPLITUDE_IMAGE[i]));
				break;
			}
		}
		
		// -1 is a signal value: it dismisses the popup and puts it back in the loading state.
		if (amplitude == -1 && voiceRcdHint != null) {
			voiceRcdHint.dismiss();
			rcdHintLoading.setVisibility(View.VISIBLE);
			rcdHintRcding.setVisibility(View.GONE);
			rcdHintTooShort.setVisibility(View.GONE);
		}
	}
	
	public void setOnVoiceRcdStartRequest(OnVoiceRcdStartRequest onVoiceRcdStartRequest) {
		this.onVoiceRcdStartRequest = onVoiceRcdStartRequest;
	}

	public void setOnVoiceRcdStopRequest(OnVoiceRcdStopRequest onVoiceRcdStopRequest) {
		this.onVoiceRcdStopRequest = onVoiceRcdStopRequest;
	}

	public void setOnVoiceCancelRequest(OnVoiceRcdCancelRequest onVoiceRcdCancelRequest) {
		this.onVoiceRcdCancelRequest = onVoiceRcdCancelRequest;
	}
	
	public boolean isRecordRequesting() {
		return voiceRcdBtn != null && voiceRcdBtn.isPressed();
	}
	/**
	 * Created during construction, so it uses the looper of the thread that builds the footer. It
	 * handles only the delayed re-enable sent by setRcdTooShort and ignores the message's what
	 * value.
	 */
	private final Handler tooShortHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			if (voiceRcdHint != null) {
				voiceRcdHint.dismiss();
			}
			voiceRcdBtn.setBackgroundDrawable(ResourceHelper.getDrawable(getContext(), R.drawable.voice_rcd_btn_nor));
			voiceRcdBtn.setEnabled(true);
		}

	};
	
	/**
	 * The touch handler does not read the boolean results of these callbacks.
	 */
	public interface OnVoiceRcdStartRequest {
		public boolean onStartRequest();
	}

	public interface OnVoiceRcdStopRequest {
		public boolean onStopRequest();
	}

	public interface OnVoiceRcdCancelRequest {
		public boolean onVoiceCancelRequest();
	}
	
	public interface OnVoipAudioRequest {
		public void onVoipAudioRequest();
	}
	
	public interface OnVoipRequest {
		public void onVoipRequest();
	}
	
	private static final String TAG = "Sunbox.ChatFooter";
}
