/*
 * Outcome of a password change: a success flag at tag 0 and a result string at tag 1. Unlike
 * EditNickNameResp, it has only the no-argument constructor, so callers set the public fields
 * directly.
 */
package com.dorvaren.mapp.protocol;

import com.dorvaren.mapp.saf.EntityBase;
import com.dorvaren.mapp.saf.SafInputStream;
import com.dorvaren.mapp.saf.SafOutputStream;

public class EditPasswordResp extends EntityBase {
    public boolean success;
    public String result;

    public EditPasswordResp() {
        this.success = false;
        this.result = "";
    }

    public void writeTo(SafOutputStream bs) {
        bs.write(this.success, 0);
        bs.write(this.result, 1);
    }

    public void readFrom(SafInputStream bs) {
        this.success = bs.read(this.success, 0, false);
        this.result = bs.read(this.result, 1, false);
    }

}
