/*
 * Sender header: a one-byte sender type at tag 0 and a sender id string at tag 1. With no
 * constructor, senderId starts null.
 */
package com.dorvaren.mapp.protocol;

import com.dorvaren.mapp.saf.EntityBase;
import com.dorvaren.mapp.saf.SafInputStream;
import com.dorvaren.mapp.saf.SafOutputStream;

public class Head extends EntityBase {
    public byte senderType;       // ..1个字节.
    public String senderId;       // ..发送者ID.

    public void writeTo(SafOutputStream bs) {
        bs.write(this.senderType, 0);
        bs.write(this.senderId, 1);
    }

    public void readFrom(SafInputStream bs) {
        this.senderType = bs.read(this.senderType, 0, false);
        this.senderId = bs.read(this.senderId, 1, false);
    }
}
