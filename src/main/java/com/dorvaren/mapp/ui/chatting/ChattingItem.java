/*
 * Defines the shape of one kind of chat-list row. A subclass inflates its layout, reusing a
 * recycled view only when that view's holder type matches, then fills a BaseViewHolder from a
 * MsgInfo and handles clicks. viewType tells the row kinds apart.
 */
package com.dorvaren.mapp.ui.chatting;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvaren.mapp.R;
import com.dorvaren.mapp.storage.MsgInfo;

public abstract class ChattingItem {

    private static final String TAG = "Sunbox.ChattingItem";

    protected final int viewType;

    public ChattingItem(int viewType) {
        this.viewType = viewType;
    }

    public int viewType() {
        return this.viewType;
    }

    abstract public View inflating(LayoutInflater inflater, View convertView);
    abstract public void filling(BaseViewHolder tag, int position, ChattingActivity ui, MsgInfo msg);
    public static void setScreenAvatar(ImageView view, String userAccount) {
    }

    /**
     * Stored as a view's tag; its type is compared by inflating to decide whether a recycled view
     * can be reused.
     */
    public static class BaseViewHolder {
        public int type;
        public long playingMsgId;
        public TextView userTV;
        public TextView timeTV;
        public CheckBox checkBox;
        public ImageView avatarIV, stateIV;

        public BaseViewHolder(int type) {
            this(type, 0);
        }
        /**
         * The one-argument constructor passes 0 for playingMsgId.
         */
        public BaseViewHolder(int type, long playingMsgId) {
            this.type = type;
            this.playingMsgId = playingMsgId;
        }
        /**
         * Binds only the time, avatar and state views; userTV and checkBox stay null unless a
         * subclass holder sets them.
         */
        public void create(View view) {
            timeTV   = (TextView)view.findViewById(R.id.chatting_time_tv);
            avatarIV = (ImageView)view.findViewById(R.id.chatting_avatar_iv);
            stateIV  = (ImageView)view.findViewById(R.id.chatting_state_iv);
        }
    }

	abstract public boolean onItemClick(View v, final ChattingActivity ui, final MsgInfo msg);

}
