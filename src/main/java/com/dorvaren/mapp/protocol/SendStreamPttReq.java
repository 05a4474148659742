/*
 * Holds one stream PTT request and moves it through the SAF streams. writeTo emits the six fields
 * under tags 0 to 5, and readFrom reads them back under the same tags, so the two methods must
 * change together.
 */
package com.dorvaren.mapp.protocol;

import com.dorvaren.mapp.saf.EntityBase;
import com.dorvaren.mapp.saf.SafInputStream;
import com.dorvaren.mapp.saf.SafOutputStream;

public class SendStreamPttReq extends EntityBase {
	public SendStreamPttReq() {
		id = "";
		sequenceNumber = 0;
		totalNumber = 0;
		groupNumber = 0;
		senderName = "";
		data = null;
	}
	
	public SendStreamPttReq(
			String id,
			int sequenceNumber,
			int totalNumber,
			int groupNumber,
			String senderName,
			byte[] data) {
		this.id = id;
		this.sequenceNumber = sequenceNumber;
		this.totalNumber = totalNumber;
		this.groupNumber = groupNumber;
		this.senderName = senderName;
		this.data = data;
	}
    public  void writeTo(SafOutputStream _os)
    {
        _os.write(id, 0);
        _os.write(sequenceNumber, 1);
        _os.write(totalNumber, 2);
        _os.write(groupNumber, 3);
        _os.write(senderName, 4);
        _os.write(data, 5);
    }
    
    
    public  void readFrom(SafInputStream _is)
    {
        // Each read gets the field's current value as its default and false as its third argument.
        // Tag numbers must match those in writeTo, or values land in the wrong members.
        id = _is.read(id, 0, false);
        sequenceNumber = _is.read(sequenceNumber, 1, false);
        totalNumber = _is.read(totalNumber, 2, false);
        groupNumber = _is.read(groupNumber, 3, false);
        senderName = _is.read(senderName, 4, false);
        data = _is.read(data, 5, false);
    }
	
	public String id = "";
	public int sequenceNumber = 0;
	public int totalNumber = 0;
	public int groupNumber = 0;
	public String senderName = "";
	public byte[] data = null;
}
