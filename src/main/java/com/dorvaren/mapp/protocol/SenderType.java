/*
 * Maps each message sender kind to a one-byte wire code, returned by toByte.
 */
package com.dorvaren.mapp.protocol;

/**
 * @brief 消息发送者
 */
public enum SenderType {
	CAPP((byte)0x01),
	MAPP((byte)0x02),
	DB((byte)0x03),
	/**
	 * Codes skip 0x04 to 0x07, so from here on ordinal() and toByte() differ (ordinal 3, code
	 * 0x08).
	 */
	ACloudServer((byte)0x08),
	OtherClient((byte)0x09),
	Server((byte)0x0A);
	private byte value;
	private SenderType(byte value){
		this.value=value;
	}
	public byte toByte(){
		return value;
	}
}
