/*
 * Queues voice messages from the chat list and plays them one after another through an IPlayer,
 * always choosing the queued message with the earliest sentTime. Taps, incoming-message
 * notifications and recording events fill or clear the queue and call playNext. startPlay marks
 * incoming messages read and starts the player. The completion and error callbacks remove the
 * finished message with stopComplete or stopPlay and then call playNext again. The keep_app_silent
 * entry lock is taken for each start and released by stopPlay, stopComplete or a failed start.
 */
package com.dorvaren.mapp.voice;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.dorvaren.mapp.R;
import com.dorvaren.mapp.sdk.platformtools.STEntryLock;
import com.dorvaren.mapp.storage.DBManager;
import com.dorvaren.mapp.storage.IncomingMsgInfo;
import com.dorvaren.mapp.storage.MsgInfo;
import com.dorvaren.mapp.ui.base.STPopupWindow;
import com.dorvaren.mapp.ui.chatting.ChattingActivity;
import com.dorvaren.mapp.ui.chatting.ChattingListAdapter;
import com.dorvaren.mapp.util.ActivityUtil;
import com.dorvaren.mapp.util.TextUtil;

import java.util.LinkedList;
import java.util.List;

import junit.framework.Assert;

public class AutoPlay implements IPlayer.OnCompletionListener, IPlayer.OnErrorListener, IOnVoiceMsgReceivedNotify
{

    private static final String TAG = "DorvaRen.AutoPlay";
    /**
     * Messages waiting to play, unique by id. The playing message stays here until stopPlay or
     * stopComplete removes it.
     */
    private final List<MsgInfo> toPlayList = new LinkedList<MsgInfo>();
    private ChattingActivity context;
    /**
     * When false, addVoiceMsg keeps at most one message in the queue.
     */
    private boolean auto;
    private boolean isRecording = false;
    private static final int RESET_DELAY = 1000;// 手机扬声器的重置时间
    private String playingVoiceId = null;
    private STPopupWindow chattingToast;
    private final IPlayer player;
    private STPopupWindow speakOffToast; // 扬声器
    private boolean isSpeakOn = true;
    /**
     * While true, notifications are ignored unless the queue already holds a message.
     * enableAutoPlayingWhenNotify turns this off, and nothing here turns it back on.
     */
    private boolean isShieldNotifyWhenNotAutoPlaying = true;
    private Handler resetSpeakerHandler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
        }
    };
    private boolean hasSkip = false;

    public AutoPlay(ChattingActivity context)
    {
        this.context = context;
        player = new MediaPlayer();
    }

    /**
     * Once context is null, addNext, onCompletion, onError and notify-driven playback return without
     * doing anything.
     */
    public void onDestroy()
    {
        this.context = null;
    }

    public void setEnableAutoPlay(boolean auto)
    {
        this.auto = auto;
        clearToPlayList();
    }

    public void clearToPlayList()
    {
        if (null != speakOffToast)
        {
            speakOffToast.dismiss();
        }
        toPlayList.clear();
    }

    /**
     * 将该位置及之后的所有未读语音消息加入待播放列表
     * @param position
     */
    public void addNext(int position)
    {
        // Recurses once per adapter row, from position to the last row, queuing each unread
        // message of type 6. It stops at the end of the list, at a null item, or once the activity
        // is gone.
        if (null == context)
        {
            return;
        }
        ChattingListAdapter adapter = context.adapter;
        if (null == adapter || position < 0 || position >= adapter.getCount())
        {
            return;
        }
        MsgInfo msg = adapter.getItem(position);
        if (null == msg)
        {
            return;
        }
        if (msg.type == 6 && !msg.isRead())
        {
            addVoiceMsg(msg);
        }
        addNext(position + 1);
    }

    public void addVoiceMsg(MsgInfo msg)
    {
        if (null == msg)
        {
            return;
        }
        int size = toPlayList.size();
        for (int i = 0; i < size; i++)
        {
            if (TextUtils.equals(toPlayList.get(i).id, msg.id))
            {
                return;
            }
        }
        // With auto off, only a message added to an empty queue is kept, so dealClickEvent then
        // plays just the tapped message.
        if (!auto)
        {
            if (toPlayList.size() == 0)
            {
                toPlayList.add(msg);
            }
        }
        else
        {
            toPlayList.add(msg);
        }
    }

    /**
     * 消息ListView点击语音消息事件 
     */
    public void dealClickEvent(int position, MsgInfo msg)
    {
        if (null == msg)
        {
            return;
        }
        // The queue is rebuilt from the tapped row, so earlier pending messages are dropped.
        // Tapping the message that is playing only stops it.
        clearToPlayList();
        if (player.isPlaying() && TextUtils.equals(msg.id, playingVoiceId))
        {
            stopPlay(true);
            return;
        }
        addVoiceMsg(msg);
        addNext(position + 1);
        playNext();
    }

    public void enableAutoPlayingWhenNotify()
    {
        isShieldNotifyWhenNotAutoPlaying = false;
    }

    @Override
    public void notifyVoiceMsgReceived(MsgInfo msg)
    {
        if (isShieldNotifyWhenNotAutoPlaying && toPlayList.isEmpty())
        {
            return;
        }
        addVoiceMsg(msg);
        // Playback starts only when nothing is recording or playing and the chat screen is alive
        // and on top; otherwise the message waits in the queue.
        if (!isRecording && !player.isPlaying() && null != context && ActivityUtil.isTopActivity(context))
        {
            playNext();
        }
    }

    public void dealStartRecordEvent()
    {
        isRecording = true;
        // Recording stops playback and empties the queue. Messages queued by notifications during
        // recording start when dealStopRecordEvent calls playNext.
        stopPlay(true);
        clearToPlayList();
    }

    public void dealStopRecordEvent()
    {
        isRecording = false;
        playNext();
    }

    public void dealSensorEvent()
    {
        // The playing message stays queued until it is stopped, so playNext starts the earliest
        // queued message again through startPlay with the current isSpeakOn.
        if (player.isPlaying())
        {
            playNext();
        }
    }

    private void removePlayingVoiceMsg()
    {
        // Matches on playingVoiceId, so this must run before stopPlay and stopComplete clear that
        // id.
        int playingIndex = -1;
        int size = toPlayList.size();
        for (int i = 0; i < size; i++)
        {
            if (TextUtils.equals(toPlayList.get(i).id, playingVoiceId))
            {
                playingIndex = i;
            }
        }
        if (playingIndex != -1)
        {
            toPlayList.remove(playingIndex);
        }
    }

    public String getPlayingVoiceId()
    {
        return playingVoiceId;
    }

    public void playNext()
    {
        try
        {
            if (toPlayList.size() > 0)
            {
                // Linear scan for the earliest sentTime. Ties keep the lower index because the
                // test is strict; for example, times 300, 100, 100 select index 1.
                long earlyTime = toPlayList.get(0).sentTime.getTime();
                int playIndex = 0;
                int size = toPlayList.size();
                for (int i = 1; i < size; i++)
                {
                    if (earlyTime > toPlayList.get(i).sentTime.getTime())
                    {
                        playIndex = i;
                        earlyTime = toPlayList.get(i).sentTime.getTime();
                    }
                }
                MsgInfo msg = toPlayList.get(playIndex);
                if (null != msg)
                {
                    startPlay(msg);
                }
            }
            else
            {
                // With nothing queued, a message is posted to resetSpeakerHandler after
                // RESET_DELAY ms.
                resetSpeakerHandler.sendEmptyMessageDelayed(0, RESET_DELAY);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void speakerOn(boolean speakerOn)
    {
        // Only records the choice, which is applied at the next start or by switchSpeaker during
        // playback.
        isSpeakOn = speakerOn;
    }

    public boolean isSpeakerOn()
    {
        return isSpeakOn;
    }

    public void switchSpeaker()
    {
        // 当没有正在播放时不需要切换听筒扬声器模式
        if (null == player || !player.isPlaying())
        {
            return;
        }
        player.setSpeakerOn(isSpeakOn);
    }

    private void startPlay(MsgInfo msg)
    {
        Assert.assertTrue(null != msg);
        // A message without an attachment path clears the whole queue, not just itself.
        if (TextUtil.isNullOrEmpty(msg.Attachment))
        {
            toPlayList.clear();
            return;
        }

        // This lock is released in stopPlay and stopComplete, or below when start fails.
        STEntryLock.lock("keep_app_silent");

        if (!msg.isOutgoing())
        {
            // Incoming messages are marked read both in memory and through DBManager before
            // playback starts.
            msg.setStatus(IncomingMsgInfo.STATE_READ);
            DBManager.getInstance().updateVoiceState(msg.Attachment, 1);
        }

        player.stop();
        // Listeners are registered after start succeeds. MediaPlayer reads its listener fields
        // only when an event fires, so they still receive this playback's events.
        if (player.start(msg.Attachment, isSpeakOn))
        {
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
            playingVoiceId = msg.id;
        }
        else
        {
            playingVoiceId = null;
            // A message that cannot be played leaves the queue, so it does not block the ones after it.
            toPlayList.remove(msg);
            STEntryLock.unlock("keep_app_silent");
            Toast.makeText(context, context.getString(R.string.chatting_play_err), Toast.LENGTH_SHORT).show();
        }
        // The list is refreshed and scrolled to the message whether or not playback started.
        context.adapter.notifyDataSetChanged();
        context.scrollToMsg(msg);
    }

    public void stopPlay(boolean fresh)
    {
        STEntryLock.unlock("keep_app_silent");
        player.stop();
        removePlayingVoiceMsg();
        if (fresh)
        {
            context.adapter.notifyDataSetChanged();
        }
        playingVoiceId = null;
        dismissToast();
    }

    /**
     * Same as stopPlay but does not stop the player; onCompletion uses it after playback has
     * already ended.
     */
    public void stopComplete(boolean fresh)
    {
        STEntryLock.unlock("keep_app_silent");
        removePlayingVoiceMsg();
        if (fresh)
        {
            context.adapter.notifyDataSetChanged();
        }
        playingVoiceId = null;
        dismissToast();
    }

    public boolean isPlaying()
    {
        return player.isPlaying();
    }

    @Override
    public void onCompletion()
    {
        if (null == context)
        {
            return;
        }
        // MediaPlayer delivers this on the main thread. Completion removes the finished message
        // and moves on to the next one.
        stopComplete(true);// UI与数据同步
        playNext();
    }

    @Override
    public void onError()
    {
        if (null == context)
        {
            return;
        }
        stopPlay(true);// UI与数据同步
        playNext();
    }

    private void dismissToast()
    {
        if (null != chattingToast)
        {
            chattingToast.dismiss();
        }
    }
}
