/*
 * Request naming one group by number at tag 0. The only constructor takes that number, so an
 * instance cannot be made without one.
 */
package com.dorvaren.mapp.protocol;

import com.dorvaren.mapp.saf.EntityBase;
import com.dorvaren.mapp.saf.SafInputStream;
import com.dorvaren.mapp.saf.SafOutputStream;

public class GetCurrentGroupInfoReq extends EntityBase {
    public int groupNum;

    public int getgroupNum() {
        return groupNum;
    }

    public void setgroupNum(int groupNum) {
        this.groupNum = groupNum;
    }

    public GetCurrentGroupInfoReq(int groupNum) {
        setgroupNum(groupNum);
    }

    public void writeTo(SafOutputStream bs) {
        bs.write(this.groupNum, 0);
    }

    public void readFrom(SafInputStream bs) {
        // Reads through the setter, passing the current int to select the overload.
        setgroupNum(bs.read(groupNum, 0, false));
    }
}
