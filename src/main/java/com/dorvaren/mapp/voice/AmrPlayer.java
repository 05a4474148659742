package com.dorvaren.mapp.voice;

import android.content.Context;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

import com.dorvaren.mapp.app.DorvarenApplicationContext;

/**
 * Plays one AMR file through android.media.MediaPlayer. The player is released when playback
 * ends, fails or is stopped; a new start makes a new one.
 */
public class AmrPlayer implements IPlayer {

	private android.media.MediaPlayer player = null;
	private int status = STATUS_STOP;
	private OnCompletionListener onCompletion = null;
	private OnErrorListener onError = null;

	public AmrPlayer() {
	}

	/**
	 * Plays the file on the music stream (loudspeaker) or, with isSpeaker false, on the voice call
	 * stream (earpiece). Returns false when playback could not begin.
	 */
	@Override
	public boolean start(String fileName, boolean isSpeaker) {
		stop();
		android.media.MediaPlayer mp = new android.media.MediaPlayer();
		try {
			mp.setAudioStreamType(isSpeaker ? AudioManager.STREAM_MUSIC : AudioManager.STREAM_VOICE_CALL);
			mp.setDataSource(fileName);
			mp.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(android.media.MediaPlayer mediaPlayer) {
					release();
					if (onCompletion != null) {
						onCompletion.onCompletion();
					}
				}
			});
			mp.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(android.media.MediaPlayer mediaPlayer, int what, int extra) {
					release();
					status = STATUS_ERROR;
					if (onError != null) {
						onError.onError();
					}
					return true;
				}
			});
			player = mp;
			mp.prepare();
			mp.start();
			status = STATUS_PLAYING;
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			release();
			status = STATUS_ERROR;
			return false;
		}
	}

	@Override
	public boolean pause() {
		if (player == null || status != STATUS_PLAYING) {
			return false;
		}
		try {
			player.pause();
			status = STATUS_PAUSE;
			return true;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public boolean resume() {
		if (player == null || status != STATUS_PAUSE) {
			return false;
		}
		try {
			player.start();
			status = STATUS_PLAYING;
			return true;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public void stop() {
		if (player != null) {
			try {
				player.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
		release();
	}

	@Override
	public boolean isPlaying() {
		return status == STATUS_PLAYING;
	}

	/**
	 * Loudspeaker on, or the earpiece (call mode, as the chat's play-mode dialog sets it).
	 */
	@Override
	public void setSpeakerOn(boolean isSpeaker) {
		AudioManager audioManager = (AudioManager) DorvarenApplicationContext.getContext()
				.getSystemService(Context.AUDIO_SERVICE);
		if (audioManager == null) {
			return;
		}
		audioManager.setSpeakerphoneOn(isSpeaker);
		audioManager.setMode(isSpeaker ? AudioManager.MODE_NORMAL : AudioManager.MODE_IN_CALL);
	}

	@Override
	public int getStatus() {
		return status;
	}

	/**
	 * True while a phone call rings or is going on. Where the call state may not be read, false.
	 */
	@Override
	public boolean isCalling() {
		TelephonyManager telephonyManager = (TelephonyManager) DorvarenApplicationContext.getContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager == null) {
			return false;
		}
		try {
			return telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE;
		} catch (SecurityException e) {
			return false;
		}
	}

	@Override
	public void setOnErrorListener(OnErrorListener onError) {
		this.onError = onError;
	}

	@Override
	public void setOnCompletionListener(OnCompletionListener onCompletion) {
		this.onCompletion = onCompletion;
	}

	private void release() {
		if (player != null) {
			player.release();
			player = null;
		}
		status = STATUS_STOP;
	}
}
