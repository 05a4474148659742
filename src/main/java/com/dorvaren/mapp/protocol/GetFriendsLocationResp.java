/*
 * Reply listing contacts' positions: a count at tag 0 and an array of LocationInfo at tag 1.
 */
package com.dorvaren.mapp.protocol;

import com.dorvaren.mapp.saf.EntityBase;
import com.dorvaren.mapp.saf.SafInputStream;
import com.dorvaren.mapp.saf.SafOutputStream;

public class GetFriendsLocationResp extends EntityBase {
    public int count;
    public LocationInfo[] locationList;

    public GetFriendsLocationResp() {
        count = 0;
        // The field is seeded with one default element, so it is never null when readFrom passes
        // it to readArray.
        locationList = new LocationInfo[1];
        locationList[0] = new LocationInfo();
    }

    public void setCount(int c) {
        this.count = c;
    }

    public void addLocationInfo(LocationInfo info) {

    }

    public int getCount() {
        return count;
    }

    public LocationInfo[] getFriendsLocation() {
        return locationList;
    }

    public void writeTo(SafOutputStream bs) {
        // The count is written as its own field and is not taken from the array length, so
        // setCount and the array must be kept consistent by the caller.
        bs.write(this.count, 0);
        bs.write(this.locationList, 1);
    }

    public void readFrom(SafInputStream bs) {
        this.count = bs.read(this.count, 0, false);
        this.locationList = bs.readArray(this.locationList, 1, false);
    }
}
