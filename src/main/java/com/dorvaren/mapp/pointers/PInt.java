/*
 * Boxes one int in a public, mutable field, default zero.
 */
package com.dorvaren.mapp.pointers;

public class PInt {
    public int value;

    public PInt() {

    }

    public PInt(int value) {
        this.value = value;
    }
}
