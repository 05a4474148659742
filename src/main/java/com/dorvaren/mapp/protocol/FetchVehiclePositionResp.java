/*
 * Position reply: a success flag, longitude, latitude and a result string at tags 0 to 3.
 */
package com.dorvaren.mapp.protocol;

import com.dorvaren.mapp.saf.EntityBase;
import com.dorvaren.mapp.saf.SafInputStream;
import com.dorvaren.mapp.saf.SafOutputStream;

public class FetchVehiclePositionResp extends EntityBase {
    public boolean success;
    public double longitude;
    public double latitude;
    public String result;

    /**
     * All fields start at false, zero or empty.
     */
    public FetchVehiclePositionResp() {
        this.success = false;
        this.longitude = 0;
        this.latitude = 0;
        this.result = "";
    }

    /**
     * Arguments follow the tag order: success, longitude, latitude, result.
     */
    public FetchVehiclePositionResp(boolean _success, double _longtitude, double _latitude, String _result) {
        this.success = _success;
        this.longitude = _longtitude;
        this.latitude = _latitude;
        this.result = _result;
    }

    public void writeTo(SafOutputStream bs) {
        bs.write(this.success, 0);
        // Longitude takes tag 1 and latitude tag 2, the reverse of LocationInfo, so the two
        // classes' tags must not be mixed up.
        bs.write(this.longitude, 1);
        bs.write(this.latitude, 2);
        bs.write(this.result, 3);
    }

    public void readFrom(SafInputStream bs) {
        this.success = bs.read(this.success, 0, false);
        this.longitude = bs.read(this.longitude, 1, false);
        this.latitude = bs.read(this.latitude, 2, false);
        this.result = bs.read(this.result, 3, false);
    }
}
