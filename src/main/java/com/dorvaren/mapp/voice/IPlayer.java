/*
 * Playback contract that AutoPlay uses and MediaPlayer implements. start returns whether playback
 * began, the STATUS constants are the values getStatus reports, and the error and completion
 * listeners signal the end of playback.
 */
package com.dorvaren.mapp.voice;

public interface IPlayer
{
    public int STATUS_ERROR = -1;

    public int STATUS_STOP = 0;

    public int STATUS_PLAYING = 1;

    public int STATUS_PAUSE = 2;

    public boolean start(String fileName, boolean isSpeaker);

    public boolean pause();

    public boolean resume();

    public void stop();

    public boolean isPlaying();

    public void setSpeakerOn(boolean isSpeaker);

    public int getStatus();

    public boolean isCalling();

    static interface OnErrorListener
    {
        void onError();
    }

    public void setOnErrorListener(OnErrorListener onError);

    static interface OnCompletionListener
    {
        void onCompletion();
    }

    public void setOnCompletionListener(OnCompletionListener onCompletion);
}
