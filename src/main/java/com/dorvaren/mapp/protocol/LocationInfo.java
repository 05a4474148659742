/*
 * One contact's position: a nickname plus longitude and latitude doubles. The nickname starts
 * empty and both coordinates start at zero.
 */
package com.dorvaren.mapp.protocol;

import com.dorvaren.mapp.saf.EntityBase;
import com.dorvaren.mapp.saf.SafInputStream;
import com.dorvaren.mapp.saf.SafOutputStream;

public class LocationInfo extends EntityBase {
    public String nickName;
    public double longitude;
    public double latitude;

    public LocationInfo() {
        this.nickName = "";
        this.longitude = 0;
        this.latitude = 0;
    }

    public void setNickName(String name) {
        this.nickName = name;
    }

    public void setLongitude(double l) {
        this.longitude = l;
    }

    public void setLatitude(double l) {
        this.latitude = l;
    }

    public String getNickName() {
        return nickName;
    }

    /**
     * The getter's name is spelled getLogitude, so callers must use that spelling.
     */
    public double getLogitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void writeTo(SafOutputStream bs) {
        bs.write(this.nickName, 0);
        // Latitude is tag 1 and longitude tag 2, the reverse of the field order, so readFrom must
        // keep this exact pairing.
        bs.write(this.latitude, 1);
        bs.write(this.longitude, 2);
    }

    public void readFrom(SafInputStream bs) {
        this.nickName = bs.read(this.nickName, 0, false);
        this.latitude = bs.read(this.latitude, 1, false);
        this.longitude = bs.read(this.longitude, 2, false);
    }
}
