package com.dorvaren.mapp.protocol;

import com.dorvaren.mapp.saf.EntityBase;
import com.dorvaren.mapp.saf.SafInputStream;
import com.dorvaren.mapp.saf.SafOutputStream;

/**
 * Asks for the locations of a group's members. The group number is field 0.
 */
public class GetFriendsLocationReq extends EntityBase {
    public int groupNumber;

    public GetFriendsLocationReq(int groupNumber) {
        this.groupNumber = groupNumber;
    }

    public void writeTo(SafOutputStream bs) {
        bs.write(this.groupNumber, 0);
    }

    public void readFrom(SafInputStream bs) {
        this.groupNumber = bs.read(this.groupNumber, 0, false);
    }
}
