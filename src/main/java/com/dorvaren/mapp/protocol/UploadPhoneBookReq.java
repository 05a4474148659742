/*
 * Phone book upload request holding an action code, a count and a list of entries, serialized
 * under tags 0, 1 and 2.
 */
package com.dorvaren.mapp.protocol;

import com.dorvaren.mapp.saf.EntityBase;
import com.dorvaren.mapp.saf.SafInputStream;
import com.dorvaren.mapp.saf.SafOutputStream;

import java.util.ArrayList;
import java.util.List;

public class UploadPhoneBookReq extends EntityBase {
	public int action;
	public int count = 0;
	public List<PhoneBook> phoneBookList = new ArrayList<PhoneBook>();

	public void setAction(int action) {
		this.action = action;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * count tracks additions: after clear() and two addPhoneBook calls it is 2. setCount replaces
	 * it without touching the list, and writeTo sends it separately from the list.
	 */
	public void addPhoneBook(PhoneBook phoneBook) {
		phoneBookList.add(phoneBook);
		this.count++;
	}

	public void clear() {
		this.count = 0;
		phoneBookList.clear();
	}

	public void writeTo(SafOutputStream _os) {
		// begin write members of UploadPhoneBookReq
		_os.write(action, 0);
		_os.write(count, 1);
		_os.write(phoneBookList, 2);
		// end write members of UploadPhoneBookReq
	}

	public void readFrom(SafInputStream _is) {
		// begin read members of UploadPhoneBookReq
		action = _is.read(action, 0, false);
		count = _is.read(count, 1, false);
		// The list is replaced by what readList returns, not merged into the old one; count comes
		// from the stream, not from the list size.
		phoneBookList = _is.readList(2, false);
		// end read members of UploadPhoneBookReq
	}
}
