/*
 * Voice frame request: a stream id, group number, sender name and raw bytes at tags 0 to 3.
 */
package com.dorvaren.mapp.protocol;

import com.dorvaren.mapp.saf.EntityBase;
import com.dorvaren.mapp.saf.SafInputStream;
import com.dorvaren.mapp.saf.SafOutputStream;

public class SendPttReq extends EntityBase {
	public String id;		      // 流ID.
	public int groupNumber;
	public String senderName;
	public byte[] data;

	public SendPttReq() {
		this.id = "";
		this.groupNumber = 0;
		this.senderName = "";
		// No frame data by default; the other fields start at empty or zero.
		this.data = null;
	}

	public SendPttReq(String id, int groupNum, String senderName, byte[] data) {
		this.id = id;
		this.groupNumber = groupNum;
		this.senderName = senderName;
		this.data = data;
	}

	public void writeTo(SafOutputStream bs) {
		bs.write(this.id, 0);
		bs.write(this.groupNumber, 1);
		bs.write(this.senderName, 2);
		bs.write(this.data, 3);
	}

	public void readFrom(SafInputStream bs) {
		this.id = bs.read(this.id, 0, false);
		this.groupNumber = bs.read(this.groupNumber, 1, false);
		this.senderName = bs.read(this.senderName, 2, false);
		// The current array, null by default, selects the byte[] overload of read.
		this.data = bs.read(this.data, 3, false);
	}
}
