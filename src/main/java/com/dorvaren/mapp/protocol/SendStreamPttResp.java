/*
 * Reply counterpart carrying an id and a sequence number, written under tags 0 and 1 and read back
 * under the same tags.
 */
package com.dorvaren.mapp.protocol;

import com.dorvaren.mapp.saf.SafInputStream;
import com.dorvaren.mapp.saf.SafOutputStream;

/**
 * Unlike the request, it does not extend EntityBase, so it cannot be passed where an EntityBase is
 * expected.
 */
public class SendStreamPttResp {
	public SendStreamPttResp() {
		id = "";
		sequenceNumber = 0;
	}
	
	public SendStreamPttResp(
			String id,
			int sequenceNumber) {
		this.id = id;
		this.sequenceNumber = sequenceNumber;
	}
    public  void writeTo(SafOutputStream _os)
    {
        _os.write(id, 0);
        _os.write(sequenceNumber, 1);
    }
    
    public  void readFrom(SafInputStream _is)
    {
        id = _is.read(id, 0, false);
        sequenceNumber = _is.read(sequenceNumber, 1, false);
    }
	
	public String id = "";
	public int sequenceNumber = 0;
}
