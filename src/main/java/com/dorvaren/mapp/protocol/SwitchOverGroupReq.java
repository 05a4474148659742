/*
 * Request to move from one group number to another. It carries both numbers and serializes them
 * under tags 0 and 1 in writeTo and readFrom.
 */
package com.dorvaren.mapp.protocol;

import com.dorvaren.mapp.saf.EntityBase;
import com.dorvaren.mapp.saf.SafInputStream;
import com.dorvaren.mapp.saf.SafOutputStream;

public class SwitchOverGroupReq extends EntityBase {
	// @property () int originalGroupNum;
	public int originalGroupNum;
	// @property () int requestGroupNum;
	public int requestGroupNum;

	public int getOriginalGroupNum() {
		return originalGroupNum;
	}

	public int getRequestGroupNum() {
		return requestGroupNum;
	}


	public SwitchOverGroupReq(){
		// Each setter is handed the field's own value, which is still 0 here, so both fields stay
		// 0 after this constructor.
		setOriginalGroupNum(originalGroupNum);
		setRequestGroupNum(requestGroupNum);
	}

	public SwitchOverGroupReq( //
							   int originalGroupNum, //
							   int requestGroupNum) {
		setOriginalGroupNum(originalGroupNum);
		setRequestGroupNum(requestGroupNum);
	}

	public void setOriginalGroupNum(int originalGroupNum) {
		this.originalGroupNum = originalGroupNum;
	}

	public void setRequestGroupNum(int requestGroupNum) {
		this.requestGroupNum = requestGroupNum;
	}

	public void writeTo(SafOutputStream _os) {
		// begin write members of SwitchOverGroupReq
		_os.write(originalGroupNum, 0);
		_os.write(requestGroupNum, 1);
		// end write members of SwitchOverGroupReq
	}

	public void readFrom(SafInputStream _is) {
		// begin read members of SwitchOverGroupReq
		originalGroupNum = _is.read(originalGroupNum, 0, false);
		requestGroupNum = _is.read(requestGroupNum, 1, false);
		// end read members of SwitchOverGroupReq
	}
}
