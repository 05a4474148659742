/*
 * Reply holding one result string at tag 0, empty until set or read.
 */
package com.dorvaren.mapp.protocol;

import com.dorvaren.mapp.saf.EntityBase;
import com.dorvaren.mapp.saf.SafInputStream;
import com.dorvaren.mapp.saf.SafOutputStream;

public class LogoutResp extends EntityBase {
    public String result;

    public LogoutResp() {
        this.result = "";
    }

    public void writeTo(SafOutputStream bs) {
        bs.write(this.result, 0);
    }

    public void readFrom(SafInputStream bs) {
        this.result = bs.read(this.result, 0, false);
    }
}
