package com.dorvaren.mapp.protocol;

import com.dorvaren.mapp.saf.EntityBase;
import com.dorvaren.mapp.saf.SafInputStream;
import com.dorvaren.mapp.saf.SafOutputStream;

public class SwitchOverGroupResp extends EntityBase {
	// @property () boolean result;
	public boolean result;
	// @property () string(Utf8) reason;
	public String reason;

	public void setResult(boolean reasult) {
		this.result = reasult;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public boolean getResult() {
		return result;
	}

	public String getReason() {
		return reason;
	}

	/**
	 * This form sets reason to an empty string. The two-argument form stores reason as passed,
	 * which may be null.
	 */
	public SwitchOverGroupResp() {
		result = false;
		reason = "";
	}

	public SwitchOverGroupResp( //
			boolean reasult, //
			String reason) {
		setResult(reasult);
		setReason(reason);
	}

	/**
	 * Tag 0 carries result and tag 1 carries reason, matching readFrom.
	 */
	public void writeTo(SafOutputStream _os) {
		// begin write members of SwitchOverGroupResp
		_os.write(result, 0);
		_os.write(reason, 1);
		// end write members of SwitchOverGroupResp
	}

	public void readFrom(SafInputStream _is) {
		// begin read members of SwitchOverGroupResp
		result = _is.read(result, 0, false);
		reason = _is.read(reason, 1, false);
		// end read members of SwitchOverGroupResp
	}
}
