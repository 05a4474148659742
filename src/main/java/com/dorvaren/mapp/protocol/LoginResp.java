/*
 * Login reply carrying result, group id, group name, nickname, reason and group type at tags 0 to
 * 5. readFrom reads the same six tags in the same order that writeTo writes them.
 */
package com.dorvaren.mapp.protocol;

import com.dorvaren.mapp.saf.EntityBase;
import com.dorvaren.mapp.saf.SafInputStream;
import com.dorvaren.mapp.saf.SafOutputStream;

public class LoginResp extends EntityBase {
    public boolean result;
    public int groupId;
    public String groupName;
    public String nickName;
    public String reason;
    public byte groupType;

    /**
     * reason is not assigned here and keeps its Java default of null.
     */
    public LoginResp() {
        result = false;
        groupId = 0;
        groupName = "";
        nickName = "";
        groupType = 0;
    }

    /**
     * reason and groupType are left at their Java defaults, null and 0.
     */
    public LoginResp(boolean result, int groupId, String groupName, String nickName) {
        this.result = result;
        this.groupId = groupId;
        this.groupName = groupName;
        this.nickName = nickName;
    }

    public void writeTo(SafOutputStream bs) {
        bs.write(this.result, 0);
        bs.write(this.groupId, 1);
        bs.write(this.groupName, 2);
        bs.write(this.nickName, 3);
        bs.write(this.reason, 4);
        // groupType is a single byte, the same width as GroupType.toByte().
        bs.write(this.groupType, 5);
    }

    public void readFrom(SafInputStream bs) {
        this.result = bs.read(this.result, 0, false);
        this.groupId = bs.read(this.groupId, 1, false);
        this.groupName = bs.read(this.groupName, 2, false);
        this.nickName = bs.read(this.nickName, 3, false);
        this.reason = bs.read(this.reason, 4, false);
        this.groupType = bs.read(this.groupType, 5, false);
    }
}
