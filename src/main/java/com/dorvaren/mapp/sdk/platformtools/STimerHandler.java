package com.dorvaren.mapp.sdk.platformtools;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A timeout timer on a given looper. startTimer fires the callback once after the delay, on that
 * looper. A looping timer fires again after each firing whose callback returns true. stopTimer
 * cancels the pending firing; it may be called from any thread, also from inside the callback, and
 * then no further firing follows.
 */
public class STimerHandler extends Handler {

	public interface CallBack {
		/**
		 * @return true to fire again (looping timers only)
		 */
		boolean onTimerExpired();
	}

	private static final int MSG_TIMER = 0x1001;

	private final CallBack callBack;
	private final boolean looping;
	private long delay;
	private long interval;
	/**
	 * Changed by every start and stop, so a stop made while the callback runs wins over the
	 * re-arming of a looping timer.
	 */
	private int generation = 0;

	public STimerHandler(Looper looper, CallBack callBack, boolean looping) {
		super(looper);
		this.callBack = callBack;
		this.looping = looping;
	}

	/**
	 * @param delay    ms before the first firing
	 * @param interval ms between further firings of a looping timer; 0 means the same as delay
	 */
	public synchronized void startTimer(long delay, long interval) {
		this.delay = delay;
		this.interval = interval;
		generation++;
		removeMessages(MSG_TIMER);
		sendEmptyMessageDelayed(MSG_TIMER, delay);
	}

	public synchronized void stopTimer() {
		generation++;
		removeMessages(MSG_TIMER);
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != MSG_TIMER) {
			return;
		}
		int started;
		synchronized (this) {
			started = generation;
		}
		boolean again = callBack != null && callBack.onTimerExpired();
		synchronized (this) {
			if (looping && again && started == generation) {
				sendEmptyMessageDelayed(MSG_TIMER, interval > 0 ? interval : delay);
			}
		}
	}
}
