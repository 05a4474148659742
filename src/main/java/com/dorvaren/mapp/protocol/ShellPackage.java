/*
 * Envelope that wraps a header and a body byte array with sequence, slice, command and encoding
 * fields. It is serialized under tags 0 to 7 in the order listed in the field comment.
 */
package com.dorvaren.mapp.protocol;

import com.dorvaren.mapp.saf.EntityBase;
import com.dorvaren.mapp.saf.SafInputStream;
import com.dorvaren.mapp.saf.SafOutputStream;

public class ShellPackage extends EntityBase implements Cloneable {
	public int seqNo = 0;
	public String originalId = "";
	public int sliceCount = 0;
	public int sliceSeqNo = 0;
	public int cmd = 0;
	public byte encodeType = 0;

	// seqNo + originalId + sliceCount + sliceSeqNo + cmd + encodeType + head + body
	public byte[] head;	//包头数据
	public byte[] body;	//包体数据
	public void writeTo(SafOutputStream _os) {
		_os.write(seqNo, 0);
		_os.write(originalId, 1);
		_os.write(sliceCount, 2);
		_os.write(sliceSeqNo, 3);
		_os.write(cmd, 4);
		_os.write(encodeType, 5);
		_os.write(head, 6);
		_os.write(body, 7);
	}

	public void readFrom(SafInputStream _is) {
		// The six scalar reads pass true as the third argument, while the two byte arrays pass
		// false; every tag must match writeTo one for one.
		seqNo = _is.read(seqNo, 0, true);
		originalId = _is.read(originalId, 1, true);
		sliceCount = _is.read(sliceCount, 2, true);
		sliceSeqNo = _is.read(sliceSeqNo, 3, true);
		cmd = _is.read(cmd, 4, true);
		encodeType = _is.read(encodeType, 5, true);
		head = _is.read(head, 6, false);
		body = _is.read(body, 7, false);
	}

}
