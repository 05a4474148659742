/*
 * Request for the group list, sending one byte type at tag 0. The only constructor requires that
 * byte.
 */
package com.dorvaren.mapp.protocol;

import com.dorvaren.mapp.saf.EntityBase;
import com.dorvaren.mapp.saf.SafInputStream;
import com.dorvaren.mapp.saf.SafOutputStream;

public class GetGroupChatListReq extends EntityBase {
    public byte type;

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public GetGroupChatListReq(byte type) {
        setType(type);
    }

    public void writeTo(SafOutputStream bs) {
        bs.write(this.type, 0);
    }

    public void readFrom(SafInputStream bs) {
        setType(bs.read(type, 0, false));
    }
}
