package com.dorvaren.mapp.protocol;

import com.dorvaren.mapp.saf.EntityBase;
import com.dorvaren.mapp.saf.SafInputStream;
import com.dorvaren.mapp.saf.SafOutputStream;

/**
 * User name is field 0 and password is field 1. For SSO the ticket takes the password's place.
 */
public class LoginReq extends EntityBase {
    public String userName;
    public String password;

    public LoginReq(String _userName, String _password) {
        this.userName = _userName;
        this.password = _password;
    }

    public void writeTo(SafOutputStream bs) {
        bs.write(this.userName, 0);
        bs.write(this.password, 1);
    }

    public void readFrom(SafInputStream bs) {
        this.userName = bs.read(this.userName, 0, false);
        this.password = bs.read(this.password, 1, false);
    }
}
