/*
 * Message carrying one exit reason string at tag 0, with identity equality, a constant hash and
 * clone in the same form as EntryGroupChatForced.
 */
package com.dorvaren.mapp.protocol;

import com.dorvaren.mapp.saf.EntityBase;
import com.dorvaren.mapp.saf.SafInputStream;
import com.dorvaren.mapp.saf.SafOutputStream;

public class ExitGroupChatForced extends EntityBase implements Cloneable {
    /**
     * Public as well as exposed through the accessors; starts empty.
     */
    public String mExitReason = "";

    public void setExitReason(String reason) {
        mExitReason = reason;
    }

    public String getExitReason() {
        return mExitReason;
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
        bs.write(mExitReason, 0);
    }

    @Override
    public void readFrom(SafInputStream bs) {
        // A null stream leaves the current reason unchanged.
        if (bs != null) {
            setExitReason(bs.read(mExitReason, 0, false));
        }
    }
}
