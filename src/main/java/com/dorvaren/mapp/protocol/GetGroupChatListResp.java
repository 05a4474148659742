/*
 * Reply listing groups: a count at tag 0 and an array of GroupInfo at tag 1.
 */
package com.dorvaren.mapp.protocol;

import com.dorvaren.mapp.saf.EntityBase;
import com.dorvaren.mapp.saf.SafInputStream;
import com.dorvaren.mapp.saf.SafOutputStream;

public class GetGroupChatListResp extends EntityBase {
    public int amount;
    public GroupInfo[] groupList;

    public GetGroupChatListResp() {
        amount = 0;
        // The one-element seed keeps groupList non-null before readArray receives it.
        groupList = new GroupInfo[1];
        groupList[0] = new GroupInfo();
    }

    /**
     * amt is stored as given, not checked against list.length.
     */
    public GetGroupChatListResp(int amt, GroupInfo[] list) {
        this.amount = amt;
        this.groupList = list;
    }

    public void writeTo(SafOutputStream bs) {
        bs.write(this.amount, 0);
        bs.write(this.groupList, 1);
    }

    public void readFrom(SafInputStream bs) {
        this.amount = bs.read(this.amount, 0, false);
        this.groupList = bs.readArray(this.groupList, 1, false);
    }
}
