/*
 * Runs the chat screen of a group voice channel. The footer's press, release and cancel callbacks
 * go to RecordResponser, which drives startRecording, stopRecording and cancelRecording. These
 * write AMR files under recordDirPath and turn a finished clip into a MsgInfo plus a VoiceInfo,
 * which is stored, listed and sent on a background thread. MsgDatabase is the shared message
 * store: the adapter reads it, pull-down loads into it, and its change listener posts back through
 * handler to refresh the list. AutoPlay is built in initView, so onResume, onPause and the screen
 * receiver need onCreate to have run first. Recording holds the "keep_app_silent" entry lock from
 * start until cancelRecording, or a stopRecording that finds a live recorder, unlocks it.
 */
package com.dorvaren.mapp.ui.chatting;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.dorvaren.mapp.AccountInformation;
import com.dorvaren.mapp.R;
import com.dorvaren.mapp.app.DorvarenApplicationContext;
import com.dorvaren.mapp.message.SXinEngine;
import com.dorvaren.mapp.sdk.platformtools.STEntryLock;
import com.dorvaren.mapp.sdk.platformtools.STHandlerThread;
import com.dorvaren.mapp.sdk.platformtools.STimerHandler;
import com.dorvaren.mapp.storage.DBManager;
import com.dorvaren.mapp.storage.FileManager;
import com.dorvaren.mapp.storage.IncomingMsgInfo;
import com.dorvaren.mapp.storage.MsgDatabase;
import com.dorvaren.mapp.storage.MsgInfo;
import com.dorvaren.mapp.storage.VoiceInfo;
import com.dorvaren.mapp.ui.base.STActivity;
import com.dorvaren.mapp.ui.base.STPullDownView;
import com.dorvaren.mapp.util.TextUtil;
import com.dorvaren.mapp.voice.AmrParser;
import com.dorvaren.mapp.voice.AutoPlay;
import com.dorvaren.mapp.voice.MediaPlayer;
import com.dorvaren.mapp.voice.MediaRecorder;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.UUID;

public class ChattingActivity extends STActivity {
    /**
     * Passed to the recorder's setMaxDuration; when that limit is reached,
     * BeyondMaxDurationListener shows a toast.
     */
    private static final int MAX_DURATION_SUPPORTED = 70000;
    /**
     * Delay in milliseconds before the runnable posted in startRecording stops the start beep.
     */
    private static final int TONE_LENGTH = 200;
    public static final int TURN_TO_NEW_VOICE = 1;
    private Button deleteBtn;
    protected ChatFooter footer;
    // 播放录音文件成员
    private MediaPlayer player;
    // 声音录制成员
    private MediaRecorder recorder;
    // 信息列表成员
    private ListView chatHistoryList;
    // 下拉列表数据改变
    private STPullDownView pullDownView;
    // 信息列表适配器
    public ChattingListAdapter adapter;
    // 保存音频文件路径
    private String recordDirPath = Environment.getExternalStorageDirectory()
            .toString() + "/MAPPRecords/send/" + AccountInformation.getInstance().groupInfo.GroupNum + "/";
    // 提示音
    private ToneGenerator tone;
    /**
     * Set true in onCreate. ScreenBroadcastReceiver clears it on SCREEN_OFF and sets it again only
     * on USER_PRESENT, not on SCREEN_ON. While it is false, the data listener does not hand newly
     * received voices to autoPlay.
     */
    private boolean isScreenOn;
    private ScreenBroadcastReceiver mScreenReceiver;

    // 自动播放
    private AutoPlay autoPlay = null;
    //是否将要删除  true代表：“是”； false代表：“否”
    public boolean isDelete = false;

    /**
     * Created without a Looper argument, so it binds to the thread that constructs the activity;
     * tone stop, list scrolling and data-change refreshes are all posted through it.
     */
    @SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (ChattingActivity.this.isFinishing()) {
            }
        }
    };

    /**
     * One instance serves all three footer callbacks, and startRecording also calls it directly to
     * cancel when recorder setup fails.
     */
    private final RecordResponser recordresp = new RecordResponser();

    private STimerHandler msgSendTimer = new STimerHandler(Looper.myLooper(), new STimerHandler.CallBack() {
        @Override
        public boolean onTimerExpired() {
            return false;
        }
    }, false);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before the scroll below, because scrollToMsg walks the adapter that
        // initList creates.
        initView();
        initDataListener();

        if (MsgDatabase.getInstance().getLastMsg() != null) {
            scrollToMsg(MsgDatabase.getInstance().getLastMsg());
        }

        // Registered here and unregistered in onDestroy; the screen is assumed on when the
        // activity is created.
        mScreenReceiver = new ScreenBroadcastReceiver();
        IntentFilter filter = new IntentFilter();

        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(mScreenReceiver, filter);
        isScreenOn = true;
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    public void onDestroy() {
        if (autoPlay != null) {
            autoPlay.clearToPlayList();
            autoPlay.onDestroy();
        }
        // Cleared, so the posted stopTone skips the released generator.
        if (tone != null) {
            tone.release();
            tone = null;
        }
        // Clearing the singleton store's listener stops it from posting list refreshes to this
        // finished activity.
        MsgDatabase.getInstance().setMsgDataChangedListener(null);
        unregisterReceiver(mScreenReceiver);
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // autoPlay is non-null here only because initView in onCreate created it.
        autoPlay.playNext();
    }


    @Override
    public void onPause() {
        super.onPause();
        autoPlay.stopPlay(false);
    }

    @Override
    protected void initView() {
        // Created before initList, because the list adapter is handed this instance.
        autoPlay = new AutoPlay(this);
        autoPlay.setEnableAutoPlay(true); // 空闲的时候允许自动播放
        autoPlay.enableAutoPlayingWhenNotify(); // 接收通知，默认是播放

        try {
            AudioManager audioMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            int max = audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int cur = audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
            // 当前音量占最大音量的百分比
            int cVolume = (int) (((float) cur / max) * 100);
            tone = new ToneGenerator(AudioManager.STREAM_MUSIC, cVolume);
        } catch (Exception e) {}
        initTitlebar();
        initFooter();
        initList();
        initDeleteBtn();
    }

    private void initTitlebar() {
        AccountInformation accountInformation = AccountInformation.getInstance();
        // The title falls back to the string resource when the group name is null or empty.
        if (accountInformation != null
                && !TextUtil.isNullOrEmpty(accountInformation.groupInfo.GroupName)) {
            setSTTitle(accountInformation.groupInfo.GroupName);
        } else {
            setSTTitle(R.string.title_activity_chatting);
        }
        setTitleLeftBtn(R.drawable.title_btn_back, new View.OnClickListener() {
            public void onClick(View v) {
                hideSoftKeyboard();
                finish();
            }
        });
    }

    /**
     * 初始化信息列表
     */
    private void initList() {
        chatHistoryList = (ListView) findViewById(R.id.chatting_history_lv);
        // 初始化pulldown
        initPullDownView();
        adapter = new ChattingListAdapter(this, new MsgInfo(), autoPlay);
        chatHistoryList.setAdapter(adapter);
    }

    /**
     * 初始化pulldown事件处理
     */
    private void initPullDownView() {
        pullDownView = (STPullDownView) findViewById(R.id.chatting_pull_down_view);
        pullDownView
                .setOnTopLoadDataListener(new STPullDownView.OnTopLoadDataListener() {

                    // Asks MsgDatabase to load more messages, then redraws the list from the
                    // store.
                    public void onTopLoadData() {
                        MsgDatabase.getInstance().loadMsg();
                        adapter.notifyDataSetChanged();
                    }
                });
        pullDownView
                .setOnBottomLoadDataListener(new STPullDownView.OnBottomLoadListener() {
                    @Override
                    public void onBottomLoadData() {
                    }
                });
        pullDownView.setTopViewVisible(true);
        pullDownView
                .setAtBottomCallBack(new STPullDownView.IsAtBottomCallBack() {

                    // True when the list has no child views, or when the last child ends inside
                    // the list height and the last visible position is the adapter's last index.
                    // For example, with 20 items, last visible position 19 and a child bottom of
                    // 800 in an 800-pixel list, it returns true.
                    public boolean isAtBottom() {

                        final ListView lv = chatHistoryList;
                        final View v = lv.getChildAt(lv.getChildCount() - 1);
                        return v == null
                                || (v.getBottom() <= lv.getHeight() && lv
                                .getLastVisiblePosition() == lv
                                .getAdapter().getCount() - 1);

                    }
                });
        pullDownView
                .setAtTopCallBack(new STPullDownView.IsAtTopCallBack() {

                    public boolean isAtTop() {
                        final ListView lv = chatHistoryList;
                        final View v = lv.getChildAt(lv
                                .getFirstVisiblePosition());
                        // At top when the checked row sits flush with the list's top edge, or
                        // when the list is empty (history not loaded yet).
                        return v == null || v.getTop() == 0;
                    }
                });
        pullDownView.setIsBottomShowAll(true);
        pullDownView.setBottomViewVisible(true);
    }

    /**
     * 初始化底部按钮
     */
    private void initFooter() {
        footer = (ChatFooter) findViewById(R.id.nav_footer);
        footer.setOnVoiceRcdStartRequest(recordresp);
        footer.setOnVoiceRcdStopRequest(recordresp);
        footer.setOnVoiceCancelRequest(recordresp);
    }

    /**
     * 初始化删除相关按钮
     */
    private void initDeleteBtn() {
        // Removes messages through MsgDatabase, then leaves delete mode. It restores the footer,
        // hides this button and clears both isDelete flags, the static one the row items read and
        // this activity's own. The final redraw hides the row checkboxes again.
        deleteBtn = (Button) findViewById(R.id.activity_chatting_delete_btn);

        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除消息
                MsgDatabase.getInstance().removeMsg();
                footer.setVisibility(View.VISIBLE);
                deleteBtn.setVisibility(View.GONE);
                ChattingListClickListener.isDelete = false;
                isDelete = false;
                adapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * 开始录音
     */
    private synchronized void startRecording() {

        // The recorder is created lazily and kept until cancel or stop releases it and sets it to
        // null.
        if (recorder == null) {
            recorder = new MediaRecorder();
        }
        if (recorder != null) {

            // The lock is taken before any file work. Every setup-failure path below goes through
            // onVoiceCancelRequest, whose cancelRecording unlocks it.
            STEntryLock.lock("keep_app_silent");
            File folder = new File(recordDirPath);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            // The file name is the start time in whole seconds, for example 1000123 ms gives
            // "1000.mapp". Two recordings started within the same second therefore get the same
            // path.
            String recordFilePath = recordDirPath + System.currentTimeMillis() / 1000 + ".mapp";
            File file = new File(recordFilePath);
            // A failed createNewFile is only logged; the recorder setup below still runs with this
            // path.
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // A recorder setup failure is logged and cancels the recording, as dragging out does;
            // no beep, hint or list refresh follows.
            try {
				recorder.setAudioSource(android.media.MediaRecorder.AudioSource.MIC);
				recorder.setOutputFormat(android.media.MediaRecorder.OutputFormat.AMR_NB);
				recorder.setAudioEncoder(android.media.MediaRecorder.AudioEncoder.AMR_NB);
				recorder.setOutputFile(recordFilePath);
				recorder.setMaxDuration(MAX_DURATION_SUPPORTED);
				recorder.setBeyondMaxDuration(new BeyondMaxDurationListener());
				recorder.prepare();
				recorder.start();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				recordresp.onVoiceCancelRequest();
				return;
			} catch (IOException e) {
				e.printStackTrace();
				recordresp.onVoiceCancelRequest();
				return;
			} catch (NullPointerException e) {
				e.printStackTrace();
				recordresp.onVoiceCancelRequest();
				return;
			}

            // The beep, the footer hint and the list refresh happen only after the recorder has
            // started.
            if( tone != null ) {
                tone.startTone(ToneGenerator.TONE_PROP_BEEP);
            }
            footer.setVoiceRcdHintReady();
            handler.postDelayed(new Runnable() {
                public void run() {
                    if( tone != null ) {
                        tone.stopTone();
                    }
                }
            }, TONE_LENGTH );
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 录音取消
     */
    private synchronized void cancelRecording() {
        // Reached from the footer's cancel and from a failed startRecording. The lock is released
        // whether or not a recorder existed.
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
        STEntryLock.unlock("keep_app_silent");
    }

    /**
     * 停止录音
     */
    private synchronized boolean stopRecording() {
        // Returns true only when the clip was under 1000 ms and was deleted. Every other path
        // returns false, and onStopRequest ignores the result.
        boolean isTooshort = false;
        if (recorder != null) {
            // The path is read before stop and release, because the recorder field is nulled right
            // after.
            String recordFilePath = recorder.getOutputFile();
            try {
                // Runs on a background thread (see onStopRequest), so this 500 ms wait keeps
                // recording briefly after release without blocking the UI. A new press in that
                // time waits for it in startRecording, which shares this lock.
                Thread.sleep(500);

                recorder.stop();
                recorder.release();
                recorder = null;
                //获取当前用户信息
                final AccountInformation accountInformation = AccountInformation.getInstance();
                // A clip shorter than 1000, for example 800, is deleted and the toast is posted to
                // the main thread. The lock is released here because this path returns before the
                // unlock at the end.
                if( AmrParser.getDuration(recordFilePath) < 1000 ) {
                    // 小于1000ms, 不发送
                    FileManager.deleteFile(recordFilePath);
                    STHandlerThread.postToMainThread(new Runnable() {
                        public void run() {
                            Toast.makeText(ChattingActivity.this,
                                    "录音时长太短！", Toast.LENGTH_SHORT).show();
                        }
                    });
                    STEntryLock.unlock("keep_app_silent");
                    return true;
                }
                final MsgInfo msgInfo = new MsgInfo();

                // 设置发送者信息
                msgInfo.senderName = accountInformation.getNickName();
                msgInfo.senderGroupNumber = accountInformation.groupInfo.GroupNum;
                msgInfo.senderPhoneNumber = accountInformation.userName;
                // 设置发送时间
                msgInfo.sentTime = new Date();
                msgInfo.Attachment = recordFilePath;
                // 设置信息类型
                msgInfo.type = 7;
                //设置消息id
                msgInfo.id = UUID.randomUUID().toString();

                //生成语音记录
                VoiceInfo voiceInfo = new VoiceInfo();
                voiceInfo.userAccount = accountInformation.userName;
                voiceInfo.groupID = accountInformation.groupInfo.GroupNum;
                voiceInfo.senderName = accountInformation.getNickName();
                voiceInfo.voiceName = msgInfo.Attachment;
                voiceInfo.voiceType = 2;
                voiceInfo.voiceState = 2;

                // timeTag 1 makes the row show a timestamp header. It is set for the first
                // message, or when more than ten minutes passed since the last one: a gap of
                // 600001 ms gives 1, while 600000 ms gives 0.
                if (MsgDatabase.getInstance().getLastMsg() == null) {
                    voiceInfo.timeTag = 1;
                    msgInfo.timeTag = 1;
                } else {
                    //获取最后一条消息的时间
                    long lastmsgTime = MsgDatabase.getInstance().getLastMsg().sentTime.getTime();
                    long msgTime = msgInfo.sentTime.getTime();
                    long timeCount = msgTime - lastmsgTime;
                    //超过10分钟timetag为1  默认为0
                    if (timeCount > 10 * 60 * 1000) {
                        voiceInfo.timeTag = 1;
                        msgInfo.timeTag = 1;
                    } else {
                        voiceInfo.timeTag = 0;
                        msgInfo.timeTag = 0;
                    }
                }
                //添加voice到database
                DBManager.getInstance().addVoice(voiceInfo);

                // 将信息添加到MsgDatabase
                // 然后刷新list显示
                STHandlerThread.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        MsgDatabase.getInstance().addMsgInfo(msgInfo);
                        MsgDatabase.getInstance().addSendingVoice(msgInfo);
                        // 发送信息到server (once listed, so that the ack finds the row)
                        sendVoiceToServer(msgInfo);
                        adapter.notifyDataSetChanged();
                        if( !SXinEngine.getInstance().isNetworkConnected() ){
                            // network broken, try reconnecting
                            SXinEngine.getInstance().tryReConnectNetwork();
                            Toast.makeText(getApplicationContext(), R.string.network_failed,
                                    Toast.LENGTH_SHORT).show();
                            MsgDatabase.getInstance().updateMsgInfoBackward(msgInfo.id, IncomingMsgInfo.STATE_FAILED);
                        }
                    }
                });

            } catch (Exception ex) {
                ex.printStackTrace();
                if (recorder != null) {
                    recorder.release();
                    recorder = null;
                }
            }

            STEntryLock.unlock("keep_app_silent");
        }
        return isTooshort;
    }

    /**
     * 开始播放录音
     *
     * @param fileName
     */
    public void startPlaying(String fileName) {
        player = new MediaPlayer();
        player.start(fileName, true);
    }


    /**
     * 发送录音到服务器
     *
     * @param msgInfo
     */
    public void sendVoiceToServer(final MsgInfo msgInfo) {
        // Sending runs on its own thread. A NullPointerException gets one retry after 1 s; any
        // other exception, or a failed retry, marks the message with status 5.
        new Thread(new Runnable() {
            public void run() {
                try {
                    SXinEngine.getInstance().sendMsg(msgInfo);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    if( ex instanceof NullPointerException ) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        try {
                            SXinEngine.getInstance().sendMsg(msgInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                            msgInfo.setStatus(IncomingMsgInfo.STATE_FAILED);
                        }
                    }
                    else {
                        msgInfo.setStatus(IncomingMsgInfo.STATE_FAILED);
                    }
                }
            }
        }, "Send_Voice").start();

    }


    /**
     * 滚动到某条信息处
     */
    public void scrollToMsg(MsgInfo msg) {
        // Scans from the newest item backwards and stops at the first id match; TextUtils.equals
        // also treats two null ids as equal. The selection is posted through handler, not set
        // directly. If no item matches, nothing happens.
        MsgInfo m;
        for (int i = adapter.getCount() - 1; i >= 0; i--) {
            m = adapter.getItem(i);
            if (TextUtils.equals(m.id, msg.id)) {
                final int index = i;
                handler.post(new Runnable() {
                    public void run() {
                        chatHistoryList.setSelection(index);
                    }
                });
                break;
            }
        }
    }

    private void initDataListener() {
        MsgDatabase.getInstance().setMsgDataChangedListener(
                new MsgDatabase.IMsgDataChangedListener() {
                    // Each change is posted to handler, so list work runs on the activity's
                    // thread. A new incoming message is given to autoPlay only while isScreenOn is
                    // true, and an outgoing one scrolls the list to its last row.
                    public void onMsgDataChanged(final MsgInfo msgInfo, final boolean isNew) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                                if (isNew && !msgInfo.isOutgoing() && isScreenOn) {
                                    autoPlay.notifyVoiceMsgReceived(msgInfo);
                                }
                                if (msgInfo.isOutgoing()) {
                                    chatHistoryList.setSelection(adapter.getCount() - 1);
                                }
                            }
                        });
                    }
                });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_chatting;
    }

    /**
     * Only swaps the footer for the delete button; the isDelete flags are left as they are, and
     * onBackPressed or the delete button clear them.
     */
    public void showDeleteBtn() {
        footer.setVisibility(View.GONE);
        deleteBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Takes the same exit steps as the delete button but removes nothing, and the activity
        // stays open.
        if(isDelete){//如果是删除状态，点击后退将会退出删除状态并不关闭当前Activity
            footer.setVisibility(View.VISIBLE);
            deleteBtn.setVisibility(View.GONE);
            ChattingListClickListener.isDelete = false;
            isDelete = false;
            adapter.notifyDataSetChanged();
        }else{
            super.onBackPressed();
        }
    }

    /**
     * SCREEN_ON alone does nothing. Playback resumes only at USER_PRESENT, after the user unlocks,
     * and stops on SCREEN_OFF.
     */
    private class ScreenBroadcastReceiver extends BroadcastReceiver {
        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                //screen on
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                autoPlay.stopPlay(false);
                isScreenOn = false;
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                autoPlay.playNext();
                isScreenOn = true;
            }
        }
    }

    private class BeyondMaxDurationListener implements android.media.MediaRecorder.OnInfoListener {
        @Override
        public void onInfo(android.media.MediaRecorder mr, int what, int extra) {
            // Uses the application context for the toast rather than the activity.
            if (what == android.media.MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                //已达到最长录音时长
                Toast.makeText(DorvarenApplicationContext.getContext(),
                        "您已经超过录音时长", 1000).show();
            }
        }
    }

    /**
     * 录音机相关按键响应：开始录音、停止录音、取消发送
     *
     */
    private class RecordResponser implements ChatFooter.OnVoiceRcdStartRequest, ChatFooter.OnVoiceRcdStopRequest, ChatFooter.OnVoiceRcdCancelRequest {
        /**
         * Sizes the popup to the list height and tells autoPlay recording begins, before recording
         * starts on the calling thread. All three callbacks return false.
         */
        public boolean onStartRequest() {
            footer.showPopupWindow(chatHistoryList.getHeight());
            autoPlay.dealStartRecordEvent();
            startRecording();
            return false;
        }
        @Override
        public boolean onStopRequest() {
            footer.resetRcdStatus();
            autoPlay.dealStopRecordEvent();
            // stopRecording sleeps 500 ms, so it runs on a new thread while the footer and
            // autoPlay are reset at once.
            new Thread() {
                @Override
                public void run() {
                    stopRecording();
                }
            }.start();
            return false;
        }
        @Override
        public boolean onVoiceCancelRequest() {
            footer.resetRcdStatus();
            autoPlay.dealStopRecordEvent();
            // Unlike stop, cancel runs synchronously on the caller's thread.
            cancelRecording();
            return false;
        }
    }
}
