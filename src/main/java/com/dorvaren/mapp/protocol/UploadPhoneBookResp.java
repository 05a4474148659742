package com.dorvaren.mapp.protocol;

import com.dorvaren.mapp.saf.EntityBase;
import com.dorvaren.mapp.saf.SafInputStream;
import com.dorvaren.mapp.saf.SafOutputStream;

/**
 * Outcome of one phone book package: result flag as field 0 and reason text as field 1.
 */
public class UploadPhoneBookResp extends EntityBase {
    public boolean result;
    public String reason;

    public UploadPhoneBookResp() {
        this.result = false;
        this.reason = "";
    }

    public void writeTo(SafOutputStream bs) {
        bs.write(this.result, 0);
        bs.write(this.reason, 1);
    }

    public void readFrom(SafInputStream bs) {
        this.result = bs.read(this.result, 0, false);
        this.reason = bs.read(this.reason, 1, false);
    }
}
