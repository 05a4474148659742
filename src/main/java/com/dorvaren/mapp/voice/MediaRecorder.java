package com.dorvaren.mapp.voice;

import android.media.AudioFormat;
import android.util.Log;

import java.io.IOException;

/**
 * 录音
 * 
 */
public class MediaRecorder {

	private static final String TAG = "DorvaRen.MediaRecorder";
	private static final int TIMER_INTERVAL = 120;
	private android.media.MediaRecorder sysMediaRecorder = null;
	private String fAmrFullPath = null;
	private OnErrorListener onErrorListener;
	private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
	private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

	public static interface OnErrorListener {
		public void onError();
	}

	/**
	 * 內部產生錯誤時做一些處理，如release
	 * 
	 * @param onError
	 */
	public void setOnErrorListener(OnErrorListener onError) {
		// This must be called before stop(), otherwise nothing is registered. On error, the
		// listener runs first and then the system recorder is released and dropped, as stop() does.
		if (null == sysMediaRecorder) {
			return;
		}
		this.onErrorListener = onError;
		sysMediaRecorder.setOnErrorListener(new android.media.MediaRecorder.OnErrorListener() {

			@Override
			public void onError(android.media.MediaRecorder mr, int what, int extra) {
				if (null != onErrorListener) {
					onErrorListener.onError();
				}
				try {
					sysMediaRecorder.release();
				} catch (Exception e) {
					Log.e(TAG, e.getMessage());
				}
				sysMediaRecorder = null;
			}
		});
	}

	public MediaRecorder() {
		sysMediaRecorder = new android.media.MediaRecorder();
	}

	public void setOutputFile(String argPath) {
		if (null == sysMediaRecorder) {
			return;
		}
		sysMediaRecorder.setOutputFile(argPath);
		// The path is kept for getOutputFile only when a recorder exists.
		fAmrFullPath = argPath;
	}

	/**
	 * 设置最长录制时间
	 * 
	 * @param pMaxDur
	 */
	public void setMaxDuration(int pMaxDur) {
		if (null == sysMediaRecorder) {
			return;
		}
		sysMediaRecorder.setMaxDuration(pMaxDur);
	}

	/**
	 * 超过最大录音时长时候的监听
	 */
	public void setBeyondMaxDuration(android.media.MediaRecorder.OnInfoListener maxDurationListener) {
		sysMediaRecorder.setOnInfoListener(maxDurationListener);
	}

	public void setAudioEncoder(int pEncoder) {
		if (null == sysMediaRecorder) {
			return;
		}
		sysMediaRecorder.setAudioEncoder(pEncoder);
	}

	/**
	 * The system recorder expects this order: setAudioSource, setOutputFormat, setAudioEncoder,
	 * setOutputFile, prepare, then start.
	 */
	public void setAudioSource(int pAudioSource) {
		if (null == sysMediaRecorder) {
			return;
		}
		sysMediaRecorder.setAudioSource(pAudioSource);
	}

	public void setOutputFormat(int pFormat) {
		if (null == sysMediaRecorder) {
			return;
		}
		sysMediaRecorder.setOutputFormat(pFormat);
	}

	public String getOutputFile() {
		return fAmrFullPath;
	}

	public int getMaxAmplitude() {
		// This returns 0 once the recorder has been stopped or has failed.
		return null == sysMediaRecorder ? 0 : sysMediaRecorder.getMaxAmplitude();
	}

	public void reset() {
		if (null == sysMediaRecorder) {
			return;
		}
		sysMediaRecorder.reset();
	}

	/**
	 * 初始化所有和录音相关的变量
	 */
	public void initMediaRecorder() {
		// This clears only the stored path. The system recorder is left as it is.
		fAmrFullPath = null;
	}

	/**
	 * 开始录音
	 * 
	 * @throws IllegalStateException
	 *             If it is called before prepare().
	 */
	public void start() {
		if (null == sysMediaRecorder) {
			return;
		}
		sysMediaRecorder.start();
	}

	/**
	 * 帮助开发包含录音功能的软件的工程师从录音的准备工作中解脱出来。 如果录音的格式是 MPEG-4 或
	 * 3GPP的话，录音之前必须调用这个方法 ， 录音的文件必须在录音前设置.该操作是在setAudioSource(), setOutputFormat(),
	 * set AudioEncoder()之后
	 * 
	 * @throws IllegalStateException
	 *             if it is called after start() or before
	 *             setOutputFormat().
	 * @throws IOException
	 *             if prepare fails otherwise.
	 */
	public void prepare() throws IllegalStateException, IOException {
		if (null != sysMediaRecorder) {
			sysMediaRecorder.prepare();
		}
	}

	/**
	 * 默认释放所有相关资源
	 */
	public void release() {
		if (null != sysMediaRecorder) {
			sysMediaRecorder.release();
		}
	}

	/**
	 * 停止录音并释放系统录音器，之后不能再使用该录音器录音
	 * 
	 * @throws IllegalStateException
	 *             没有正确开始录音时会抛出这个错误
	 */
	public boolean stop() {
		// If the system stop() throws, release and nulling are skipped, and the exception reaches
		// the caller. Otherwise this always returns true.
		if (null != sysMediaRecorder) {
			sysMediaRecorder.stop();
			sysMediaRecorder.release();
			sysMediaRecorder = null;
		}
		return true;
	}

}
