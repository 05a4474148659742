/*
 * Request carrying one group number at tag 0. Both the constructor and readFrom set the field
 * through setGroupNum.
 */
package com.dorvaren.mapp.protocol;

import com.dorvaren.mapp.saf.EntityBase;
import com.dorvaren.mapp.saf.SafInputStream;
import com.dorvaren.mapp.saf.SafOutputStream;

public class ExitGroupReq extends EntityBase {
        public int groupNum;

        /**
         * groupNum stays 0 until set.
         */
        public ExitGroupReq() {
        }

        public ExitGroupReq(int num) {
                setGroupNum(num);
        }

    public void setGroupNum(int id) {
        groupNum = id;
    }

        public int getGroupNum() {
        return groupNum;
        }

        public void writeTo(SafOutputStream bs) {
                bs.write(this.groupNum, 0);
        }

        public void readFrom(SafInputStream bs) {
                // The value read at tag 0 must match the int written at tag 0 in writeTo.
                setGroupNum(bs.read(groupNum, 0, false));
        }
}
