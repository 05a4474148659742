/*
 * Request carrying one new nickname string, serialized as field tag 0.
 */
package com.dorvaren.mapp.protocol;

import com.dorvaren.mapp.saf.EntityBase;
import com.dorvaren.mapp.saf.SafInputStream;
import com.dorvaren.mapp.saf.SafOutputStream;

public class EditNickNameReq extends EntityBase {
    public String newNickName;

    /**
     * Starts as an empty string rather than null, so writeTo has a string to write before any
     * value is set.
     */
    public EditNickNameReq() {
        newNickName = "";
    }

    public EditNickNameReq(String _newNcikName) {
        this.newNickName = _newNcikName;
    }

    public void writeTo(SafOutputStream bs) {
        bs.write(this.newNickName, 0);
    }

    public void readFrom(SafInputStream bs) {
        // Passing the current field selects the String overload of read.
        this.newNickName = bs.read(this.newNickName, 0, false);
    }
}
