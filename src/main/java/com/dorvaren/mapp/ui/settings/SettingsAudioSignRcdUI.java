/*
 * Records a spoken audio sign while the record button is held and plays it back from the same AMR
 * file. Pressing the button shows a hint popup and starts the recorder. Dragging outside the
 * button switches the popup to its cancel area, and releasing then either keeps or discards the
 * recording. Playback shows a second popup whose image cycles on a Timer. Timer ticks and playback
 * completion post messages to a Handler, which changes the views on the thread that created it.
 * The button state, the isRcdBtnPressed flag and the popup areas are shared by the touch listener,
 * resetRcdStatus and the record methods.
 */
package com.dorvaren.mapp.ui.settings;

import android.app.AlertDialog;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;

import com.dorvaren.mapp.R;
import com.dorvaren.mapp.sdk.platformtools.BackwardSupportUtil;
import com.dorvaren.mapp.sdk.platformtools.ResourceHelper;
import com.dorvaren.mapp.ui.base.STActivity;
import com.dorvaren.mapp.ui.base.STPopupWindow;
import com.dorvaren.mapp.voice.IPlayer.OnCompletionListener;
import com.dorvaren.mapp.voice.MediaPlayer;
import com.dorvaren.mapp.voice.MediaRecorder;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class SettingsAudioSignRcdUI extends STActivity {
	
	/**
	 * Popup height and top offset in dp. They are converted to pixels before the popup is placed.
	 */
	private static final int HINT_HEIGHT = 180;
	private static final int POPUP_SPAN = 50;

	/**
	 * 60 s plus 10 s, which is 70000 ms, passed to the recorder as its maximum length.
	 */
	private static final int MAX_DURATION_SUPPORTED = 60 * 1000 + 10 * 1000;

	private Button playBtn;
	private Button recordBtn;

	private STPopupWindow audioSignRcdHint;
	private STPopupWindow audioPlayRcdHint;
	
	private View layoutView;
	private View rcdCancelArea;
	private View rcdAnimArea;
	private View playView;

	private Timer timer;
	private TimerTask timerTask;
	private Handler handler;

	private MediaRecorder recorder;
	private ToneGenerator tone;
	private MediaPlayer player;

	private ImageView playImgView;
	private AlertDialog.Builder playDialog;

	/**
	 * Frames for the play popup. Each timer message shows the next one in a loop.
	 */
	private int[] imgTurn = new int[] {
			R.drawable.audio_sign_popup_s1, R.drawable.audio_sign_popup_s2,
			R.drawable.audio_sign_popup_s3 };
	private int currentImg = 0;

	/**
	 * Set on the first ACTION_DOWN so a repeated down event does not start a second recording. It
	 * is cleared on release and in resetRcdStatus.
	 */
	private boolean isRcdBtnPressed = false;
	
	private View rootView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		rootView = this.getWindow().getDecorView().findViewById(android.R.id.content);
		layoutView = findViewById(R.id.audio_sign_root_view);
		playBtn = (Button) findViewById(R.id.audio_sign_play_bn);
		recordBtn = (Button) findViewById(R.id.audio_sign_record_bn);
		recordBtn.setBackgroundDrawable(ResourceHelper.getDrawable(rootView.getContext(), R.drawable.voice_rcd_btn_nor));
		initView();
		// Created on the UI thread, so messages sent from the Timer thread or the player callback
		// are handled where views may be changed.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				// Message 1 means playback finished. It restores the play button, closes the play
				// popup and stops the frame timer.
				if (msg.what == 1) {
					playBtn.setBackgroundDrawable(ResourceHelper.getDrawable(rootView.getContext(),
									R.drawable.audio_sign_play_bn_nor));
					playBtn.setEnabled(true);
					audioPlayRcdHint.dismiss();
					timer.cancel();
				}

				if (msg.what == 2) {
					// The index wraps from 3 back to 0, so frames run 0, 1, 2, 0, and so on.
					if (currentImg >= 3) {
						currentImg = 0;
					}
					playImgView.setImageResource(imgTurn[currentImg++]);
				}
			}
		};
	}

	@Override
	public void initView() {
		setSTTitle(R.string.settings_audio_sign_rcd);
		setTitleLeftBtn(R.drawable.title_btn_back,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						hideSoftKeyboard();
						finish();
					}
				});
		initRcdBtn();
		initPlayBtn();
	}

	private void initPlayBtn() {

		playBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				playBtn.setBackgroundDrawable(ResourceHelper.getDrawable(rootView.getContext(), R.drawable.audio_sign_play_bn_pressed));
				playBtn.setEnabled(false);

				// Plays the file that startRecording writes.
				startPlaying(Environment.getExternalStorageDirectory()
						.toString() + "/MAPPRecords/audiosign/audiosign.amr");
				showPlayPopupWindow(layoutView.getHeight());
				System.out.println(layoutView.getWidth());

				timer = new Timer();
				timerTask = new TimerTask() {

					@Override
					public void run() {
						Message m = new Message();
						m.what = 2;
						handler.sendMessage(m);
					}
				};

				// The first frame change comes after 800 ms, then one every 800 ms until the timer
				// is cancelled.
				timer.schedule(timerTask, 800, 800);

			}

		});

	}

	private void initRcdBtn() {

		recordBtn.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (v == recordBtn) {

					switch (event.getAction()) {

					case MotionEvent.ACTION_DOWN:

						if (!isRcdBtnPressed) {

							isRcdBtnPressed = true;

							recordBtn.setBackgroundDrawable(ResourceHelper.getDrawable(
											rootView.getContext(),
											R.drawable.voice_rcd_btn_pressed));
							recordBtn
									.setText(R.string.chatfooter_releasetofinish);

							showPopupWindow(layoutView.getHeight());

							startRecording();

						}

						break;

					case MotionEvent.ACTION_UP:

						if (recordBtn != null) {
							isRcdBtnPressed = false;

							recordBtn.setBackgroundDrawable(ResourceHelper
									.getDrawable(rootView.getContext(),
											R.drawable.voice_rcd_btn_nor));
							recordBtn
									.setText(R.string.chatfooter_presstorcd);

						}

						// A visible cancel area means the finger was released outside the button,
						// so the recording is dropped instead of being kept.
						if (rcdCancelArea != null
								&& rcdCancelArea.getVisibility() == View.VISIBLE) {

							resetRcdStatus();
							cancelRecording();

						} else {

							resetRcdStatus();
							stopRecording();

						}

						break;

					case MotionEvent.ACTION_CANCEL:

						// A gesture taken away by the system or a parent view cancels the recording.
						resetRcdStatus();
						cancelRecording();

						break;

					case MotionEvent.ACTION_MOVE:

						// Touch coordinates are relative to the button, so this checks that the
						// finger is still within its width and height. For example, with a 300 px
						// wide button, x = 320 shows the cancel area.
						if (event.getX() > 0
								&& event.getY() > 0
								&& event.getX() < recordBtn.getWidth()
								&& event.getY() < recordBtn.getHeight()) {

							if (rcdAnimArea != null)
								rcdAnimArea.setVisibility(View.VISIBLE);
							if (rcdCancelArea != null)
								rcdCancelArea.setVisibility(View.GONE);

						} else {
							if (rcdAnimArea != null)
								rcdAnimArea.setVisibility(View.GONE);
							if (rcdCancelArea != null)
								rcdCancelArea.setVisibility(View.VISIBLE);
						}

						break;

					}

				}

				return false;
			}

		});
	}

	private void startRecording() {

		// A new recorder is made for each take, since cancelRecording and stopRecording release it
		// and set the field to null.
		if (recorder == null) {
			recorder = new MediaRecorder();
		}

		if (recorder != null) {

			File f = new File(Environment.getExternalStorageDirectory()
					.toString() + "/MAPPRecords/audiosign");

			// The directory and the file are created ahead of time so the recorder can write to
			// this fixed path on external storage.
			if (!f.exists()) {
				f.mkdirs();
			}

			String path = Environment.getExternalStorageDirectory().toString()
					+ "/MAPPRecords/audiosign/audiosign.amr";

			File audioFile = new File(path);

			if (!audioFile.exists()) {
				try {
					audioFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// The setters run in the order source, format, encoder, file, and only then prepare
			// and start. If any step throws, the recorder is released and the button and popup
			// return to idle.
			try {
				recorder.setAudioSource(android.media.MediaRecorder.AudioSource.MIC);
				recorder.setOutputFormat(android.media.MediaRecorder.OutputFormat.AMR_NB);
				recorder.setAudioEncoder(android.media.MediaRecorder.AudioEncoder.AMR_NB);
				recorder.setOutputFile(path);
				recorder.setMaxDuration(MAX_DURATION_SUPPORTED);

				recorder.prepare();
				recorder.start();

			} catch (IllegalStateException e) {
				e.printStackTrace();
				cancelRecording();
				resetRcdStatus();
			} catch (IOException e) {
				e.printStackTrace();
				cancelRecording();
				resetRcdStatus();
			}
			if (tone != null) {
				tone.startTone(ToneGenerator.TONE_PROP_BEEP);
			}

		}
	}

	private void cancelRecording() {

		if (recorder != null) {
			// stop throws when nothing was recorded yet; the recorder is released all the same.
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			recorder.release();
			recorder = null;
		}

	}

	private boolean stopRecording() {

		// After stop the recorder is released and cleared whether or not stop succeeded, so the
		// next press begins with a new recorder.
		if (recorder != null) {
			try {
				recorder.stop();
				recorder.release();
				recorder = null;

			} catch (Exception e) {
				recorder.release();
				recorder = null;
				return false;
			}
			return false;

		}
		return false;

	}

	public void startPlaying(String path) {
		// A new player is made on each tap. The completion listener sends message 1 so the handler
		// can reset the play button.
		player = new MediaPlayer();
		player.start(path, true);
		player.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion() {
				Message m = new Message();
				m.what = 1;
				handler.sendMessage(m);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Leaving while the audio sign plays stops the frame timer and the player.
		if (timer != null) {
			timer.cancel();
		}
		if (player != null) {
			player.stop();
		}
		super.onDestroy();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_settings_audio_sign_rcd;
	}

	/**
	 * The popup is placed below a centred position. For example, with layoutHeight 1000 px,
	 * dialogHeight 360 px and topOffset 100 px, tmpTop = (1000 - 360) / 2 + 100 = 420. With
	 * layoutHeight 200 px, 200 + 100 < 360, so tmpTop stays -1 and the popup is not shown.
	 */
	public void showPlayPopupWindow(int layoutHeight) {

		int dialogHeight = BackwardSupportUtil.BitmapFactory.fromDPToPix(rootView.getContext(), HINT_HEIGHT);
		int topOffset = BackwardSupportUtil.BitmapFactory.fromDPToPix(rootView.getContext(), POPUP_SPAN);

		int tmpTop = -1;

		if (layoutHeight + topOffset < dialogHeight) {
		} else {
			tmpTop = (layoutHeight - dialogHeight) / 2 + topOffset;
		}
		// The popup and its cancel button are built only on the first call and reused after that.
		// The button stops the player, closes the popup and stops the frame timer.
		if (audioPlayRcdHint == null) {

			audioPlayRcdHint = new STPopupWindow(View.inflate(rootView.getContext(),
					R.layout.audio_sign_play_hint_window, null),
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// 获得弹出框的View
			playView = audioPlayRcdHint.getContentView();

			playView.setVisibility(View.VISIBLE);

			Button cancel = (Button) audioPlayRcdHint.getContentView()
					.findViewById(R.id.audio_sign_popup_play_btn);
			playImgView = (ImageView) playView
					.findViewById(R.id.audio_sign_popup_play_img);
			cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					playBtn.setEnabled(true);
					playBtn.setBackgroundDrawable(ResourceHelper.getDrawable(rootView.getContext(),
							R.drawable.audio_sign_play_bn_nor));
					player.stop();
					audioPlayRcdHint.dismiss();
					timer.cancel();

				}
			});

		}

		if (tmpTop != -1) {
			audioPlayRcdHint.showAtLocation(playView, Gravity.TOP | Gravity.CENTER_HORIZONTAL,
					0, tmpTop);

		}

	}

	/**
	 * Uses the same size and position rule as showPlayPopupWindow, with the record hint layout.
	 */
	public void showPopupWindow(int layoutHeight) {

		int dialogHeight = BackwardSupportUtil.BitmapFactory.fromDPToPix(rootView.getContext(), HINT_HEIGHT);
		int topOffset = BackwardSupportUtil.BitmapFactory.fromDPToPix(rootView.getContext(), POPUP_SPAN);

		int tmpTop = -1;

		if (layoutHeight + topOffset < dialogHeight) {
		} else {
			tmpTop = (layoutHeight - dialogHeight) / 2 + topOffset;
		}
		// rcdAnimArea and rcdCancelArea stay null until this first call, which is why the touch
		// listener checks them for null.
		if (audioSignRcdHint == null) {

			audioSignRcdHint = new STPopupWindow(View.inflate(rootView.getContext(),
					R.layout.audio_sign_record_hint_window, null),
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

			rcdAnimArea = audioSignRcdHint.getContentView().findViewById(
					R.id.audio_sign_rcd_hint_anim_area);
			rcdCancelArea = audioSignRcdHint.getContentView().findViewById(
					R.id.audio_sign_rcd_hint_cancel_area);
		}

		if (tmpTop != -1) {
			// Each showing starts with the animation area, since the last drag may have left the
			// cancel area visible.
			rcdAnimArea.setVisibility(View.VISIBLE);
			rcdCancelArea.setVisibility(View.GONE);

			audioSignRcdHint.showAtLocation(layoutView,
					Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, tmpTop);

		}

	}

	/**
	 * Dismisses the hint and resets both areas and the button so the next press starts from the
	 * idle state. It runs before stopping or cancelling, and after a start that fails.
	 */
	public void resetRcdStatus() {

		if (audioSignRcdHint != null) {
			audioSignRcdHint.dismiss();
			rcdCancelArea.setVisibility(View.GONE);
			rcdAnimArea.setVisibility(View.VISIBLE);

		}

		recordBtn.setBackgroundDrawable(ResourceHelper.getDrawable(rootView.getContext(), R.drawable.voice_rcd_btn_nor));
		recordBtn.setText(R.string.chatfooter_presstorcd);
		isRcdBtnPressed = false;

	}

}
