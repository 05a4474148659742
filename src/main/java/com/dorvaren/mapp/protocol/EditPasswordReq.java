/*
 * Request holding the current and the new password as two strings. writeTo puts currPassword at
 * tag 0 and newPassword at tag 1, and readFrom reads the same tags back. A reordering on one side
 * only would swap the two values.
 */
package com.dorvaren.mapp.protocol;

import com.dorvaren.mapp.saf.EntityBase;
import com.dorvaren.mapp.saf.SafInputStream;
import com.dorvaren.mapp.saf.SafOutputStream;

public class EditPasswordReq extends EntityBase {
    public String currPassword;
    public String newPassword;

    /**
     * Both fields start empty rather than null.
     */
    public EditPasswordReq() {
        this.currPassword = "";
        this.newPassword = "";
    }

    public EditPasswordReq(String _currPassword, String _newPassword) {
        this.currPassword = _currPassword;
        this.newPassword = _newPassword;
    }

    public void writeTo(SafOutputStream bs) {
        bs.write(this.currPassword, 0);
        bs.write(this.newPassword, 1);
    }

    public void readFrom(SafInputStream bs) {
        this.currPassword = bs.read(this.currPassword, 0, false);
        this.newPassword = bs.read(this.newPassword, 1, false);
    }
}
