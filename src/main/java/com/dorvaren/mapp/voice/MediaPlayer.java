/*
 * Wraps a fresh AmrPlayer for each start and forwards control calls to it. Before the first start,
 * every query answers false or STATUS_ERROR and stop and setSpeakerOn do nothing. Events from the
 * inner player are relayed to the listeners set here: errors are posted straight to the main
 * thread, and completions are posted after a 300 ms wait on a separate thread.
 */
package com.dorvaren.mapp.voice;

import com.dorvaren.mapp.sdk.platformtools.STHandlerThread;

public class MediaPlayer implements IPlayer {

	private IPlayer player;
	/**
	 * These fields are read only when an event fires, so a listener set after start still receives
	 * that playback's events.
	 */
	private OnCompletionListener intOnCompletion;
	private OnErrorListener intOnError;

	public MediaPlayer() {
		player = null;
		intOnError = null;
	}

	@Override
	public void setOnCompletionListener(OnCompletionListener onCompletion) {
		intOnCompletion = onCompletion;
	}

	@Override
	public void setOnErrorListener(OnErrorListener onError) {
		intOnError = onError;
	}

	@Override
	public boolean pause() {
		if ((null != player) && (player.isPlaying())) {
			return player.pause();
		}
		return false;
	}

	@Override
	public void setSpeakerOn(boolean isSpeaker) {
		if (player != null) {
			player.setSpeakerOn(isSpeaker);
		}
	}

	@Override
	public void stop() {
		// This stops the inner player whether it is playing or paused.
		if (player != null) {
			player.stop();
		}
	}

	@Override
	public boolean resume() {
		return player != null ? player.resume() : false;
	}

	@Override
	public boolean isCalling() {
		return player != null ? player.isCalling() : false;
	}

	@Override
	public int getStatus() {
		return player != null ? player.getStatus() : IPlayer.STATUS_ERROR;
	}

	@Override
	public boolean start(String fileName, boolean isSpeaker) {
		// A fresh inner player gets both wrapped listeners before start, so callbacks fired during
		// start are not lost. The previous inner player is stopped first.
		stop();
		player = new AmrPlayer();
		setCompletion();
		setError();
		return player.start(fileName, isSpeaker);
	}

	@Override
	public boolean isPlaying() {
		return player != null ? player.isPlaying() : false;
	}

	private void setError() {
		OnErrorListener intError = new OnErrorListener() {

			@Override
			public void onError() {
				if (null != intOnError) {
					// Posting to the main thread lets the listener update UI state, as AutoPlay's
					// onError does.
					STHandlerThread.postToMainThread(new Runnable() {

						@Override
						public void run() {
							intOnError.onError();
						}
					});
				}
			}
		};

		if (null != player) {
			player.setOnErrorListener(intError);
		}
	}

	private void setCompletion() {
		OnCompletionListener intComp = new OnCompletionListener() {

			@Override
			public void onCompletion() {
				// Each completion gets its own thread so the 300 ms sleep does not block the
				// thread that reported it. An interrupted sleep drops the notification.
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							// wait briefly before notifying completion on the main thread
							Thread.sleep(300);
							if (null != intOnCompletion) {
								STHandlerThread.postToMainThread(new Runnable() {

									@Override
									public void run() {
										intOnCompletion.onCompletion();
									}
								});
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		};

		if (null != player) {
			player.setOnCompletionListener(intComp);
		}
	}

}
