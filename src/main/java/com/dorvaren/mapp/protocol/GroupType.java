package com.dorvaren.mapp.protocol;

/**
 * Group kinds with their one-byte codes: private is 1 and public is 2.
 */
public enum GroupType {
    PublicGroup((byte) 2),       //. 公开组
    PrivateGroup((byte) 1);      //. 私有组

    private byte value;

    GroupType(byte _value) {
        this.value = _value;
    }

    public byte toByte() {
        return value;
    }
}
