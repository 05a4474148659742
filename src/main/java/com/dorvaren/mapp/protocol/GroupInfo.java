/*
 * Description of a single group, used as the element type of GetGroupChatListResp's array. It
 * holds a number, name, member count and online count at tags 0 to 3. There is no constructor, so
 * GroupName starts null.
 */
package com.dorvaren.mapp.protocol;

import com.dorvaren.mapp.saf.EntityBase;
import com.dorvaren.mapp.saf.SafInputStream;
import com.dorvaren.mapp.saf.SafOutputStream;

public class GroupInfo extends EntityBase {
    public int GroupNum;
    public String GroupName;
    public int Count;
    public int OnlineCount;

    public void writeTo(SafOutputStream bs) {
        bs.write(this.GroupNum, 0);
        bs.write(this.GroupName, 1);
        bs.write(this.Count, 2);
        bs.write(this.OnlineCount, 3);
    }

    public void readFrom(SafInputStream bs) {
        this.GroupNum = bs.read(this.GroupNum, 0, false);
        this.GroupName = bs.read(this.GroupName, 1, false);
        this.Count = bs.read(this.Count, 2, false);
        this.OnlineCount = bs.read(this.OnlineCount, 3, false);
    }
}
