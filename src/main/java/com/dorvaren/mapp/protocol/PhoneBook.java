/*
 * Contact entry: a name at tag 0 and a list of phone number strings at tag 1.
 */
package com.dorvaren.mapp.protocol;

import com.dorvaren.mapp.saf.EntityBase;
import com.dorvaren.mapp.saf.SafInputStream;
import com.dorvaren.mapp.saf.SafOutputStream;

import java.util.ArrayList;
import java.util.List;

public class PhoneBook extends EntityBase {
    public String name;
    public List<String> phoneNumbers;

    public PhoneBook() {
        // The list starts empty so addPhone can append at once; name starts null.
        this.phoneNumbers = new ArrayList<>();
    }

    public void setName(String _name) {
        this.name = _name;
    }

    public String getName() {
        return name;
    }

    public void addPhone(String phoneNumber) {
        // Appends in call order and does not check for duplicates.
        this.phoneNumbers.add(phoneNumber);
    }

    public void writeTo(SafOutputStream bs) {
        bs.write(this.name, 0);
        bs.write(this.phoneNumbers, 1);
    }

    public void readFrom(SafInputStream bs) {
        this.name = bs.read(this.name, 0, false);
        // Replaces the whole list with the one readList returns, dropping any numbers added
        // before.
        this.phoneNumbers = bs.readList(1, false);
    }
}
