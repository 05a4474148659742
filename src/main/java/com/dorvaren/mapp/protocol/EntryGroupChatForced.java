/*
 * Group-entry message holding a group number, name and member count at tags 0, 1 and 2. writeTo
 * and readFrom both do nothing when given a null stream. readFrom routes values through the
 * setters. Equality is by identity, and clone makes a copy through super.clone.
 */
package com.dorvaren.mapp.protocol;

import com.dorvaren.mapp.saf.EntityBase;
import com.dorvaren.mapp.saf.SafInputStream;
import com.dorvaren.mapp.saf.SafOutputStream;

public class EntryGroupChatForced extends EntityBase implements Cloneable {
    private int mGroupNum;
    private String mGroupName;
    private int mMemberCount;

    public EntryGroupChatForced() {
        mGroupNum = 0;
        mGroupName = "";
        mMemberCount = 0;
    }

    /**
     * mMemberCount is not assigned here, so it keeps its Java default of 0.
     */
    public EntryGroupChatForced(int groupNum, String groupName) {
        mGroupNum = groupNum;
        mGroupName = groupName;
    }

    public void setGroupNum(int groupNum) {
        mGroupNum = groupNum;
    }

    public int getGroupNum() {
        return mGroupNum;
    }

    public void setGroupName(String name) {
        mGroupName = name;
    }

    public String getGroupName() {
        return mGroupName;
    }

    public void setGroupMemberCount(int members) {
        mMemberCount = members;
    }

    public int getGroupMemberCount() {
        return mMemberCount;
    }

    @Override
    public boolean equals(Object object) {
        boolean equal = false;
        if (object != null) {
            equal = (this == object);
        }
        return equal;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public Object clone() {
        Object cloned = null;
        try {
            cloned = super.clone();
        } catch (CloneNotSupportedException e) {
            assert false;
        }
        return cloned;
    }

    @Override
    public void writeTo(SafOutputStream bs) {
        if (bs != null) {
            bs.write(mGroupNum, 0);
            bs.write(mGroupName, 1);
            bs.write(mMemberCount, 2);
        }
    }

    @Override
    public void readFrom(SafInputStream bs) {
        if (bs != null) {
            // Each current field value is passed in to pick the read overload by type, and the
            // tags match writeTo's 0, 1, 2.
            setGroupNum(bs.read(mGroupNum, 0, false));
            setGroupName(bs.read(mGroupName, 1, false));
            setGroupMemberCount(bs.read(mMemberCount, 2, false));
        }
    }
}
