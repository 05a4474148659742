/*
 * Response to a nickname change: a success flag at tag 0 and a result string at tag 1. readFrom
 * uses the same tags and types as writeTo, so the two must change together.
 */
package com.dorvaren.mapp.protocol;

import com.dorvaren.mapp.saf.EntityBase;
import com.dorvaren.mapp.saf.SafInputStream;
import com.dorvaren.mapp.saf.SafOutputStream;

public class EditNickNameResp extends EntityBase {
    public boolean success;
    public String result;

    /**
     * success stays false by Java default; result starts empty instead of null.
     */
    public EditNickNameResp() {
        this.result = "";
    }

    public EditNickNameResp(boolean success, String result) {
        this.success = success;
        this.result = result;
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
