/*
 * Request with no fields of its own; both serialization methods are empty.
 */
package com.dorvaren.mapp.protocol;

import com.dorvaren.mapp.saf.EntityBase;
import com.dorvaren.mapp.saf.SafInputStream;
import com.dorvaren.mapp.saf.SafOutputStream;

public class FetchVehiclePositionReq extends EntityBase {
    @Override
    public void writeTo(SafOutputStream bs) {

    }

    @Override
    public void readFrom(SafInputStream bs) {

    }
}
