/*
 * Voice frame reply carrying only the stream id at tag 0, empty by default.
 */
package com.dorvaren.mapp.protocol;

import com.dorvaren.mapp.saf.EntityBase;
import com.dorvaren.mapp.saf.SafInputStream;
import com.dorvaren.mapp.saf.SafOutputStream;

public class SendPttResp extends EntityBase {
	public String id;

	public SendPttResp() {
		this.id = "";
	}

	public SendPttResp(String id) {
		this.id = id;
	}

	public void writeTo(SafOutputStream bs) {
		bs.write(this.id, 0);
	}

	public void readFrom(SafInputStream bs) {
		this.id = bs.read(this.id, 0, false);
	}
}
