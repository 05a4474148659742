/*
 * Entity with no fields: writeTo and readFrom write and read nothing.
 */
package com.dorvaren.mapp.protocol;

import com.dorvaren.mapp.saf.EntityBase;
import com.dorvaren.mapp.saf.SafInputStream;
import com.dorvaren.mapp.saf.SafOutputStream;

public class Ack extends EntityBase {
    public void writeTo(SafOutputStream bs) {
    }

    public void readFrom(SafInputStream bs) {
    }
}
