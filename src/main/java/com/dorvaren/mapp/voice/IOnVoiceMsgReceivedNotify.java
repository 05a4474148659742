/*
 * Callback through which a newly received voice message is handed to a listener such as AutoPlay.
 */
package com.dorvaren.mapp.voice;

import com.dorvaren.mapp.storage.MsgInfo;

public interface IOnVoiceMsgReceivedNotify
{
    public void notifyVoiceMsgReceived(MsgInfo msg);
}
