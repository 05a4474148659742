package com.dorvaren.mapp.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * An entity read from the system provider: its records in order, read cursor-style. The position
 * starts before the first record; on an empty entity moveToFirst returns false and isAfterLast
 * is true.
 */
public class SYSEntity implements IEntity {

	protected String id = null;
	protected List<Record> values = new ArrayList<Record>();
	protected List<Integer> groupIds = new ArrayList<Integer>();
	private int position = -1;

	public SYSEntity() {
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Returns the record at the current position, or null before the first or after the last.
	 */
	@Override
	public Record getCurrentValue() {
		if (position < 0 || position >= values.size()) {
			return null;
		}
		return values.get(position);
	}

	@Override
	public void putValue(Record val) {
		values.add(val);
	}

	@Override
	public ENUM_ENTITY_TYPE getEntityType() {
		return ENUM_ENTITY_TYPE.VCARD;
	}

	/**
	 * True when the entity carries group ids (its group memberships).
	 */
	@Override
	public boolean isEditGroupNumberData() {
		return !groupIds.isEmpty();
	}

	@Override
	public List<Integer> getGroupIds() {
		return groupIds;
	}

	@Override
	public boolean isEmpty() {
		return values.isEmpty();
	}

	@Override
	public int getCount() {
		return values.size();
	}

	@Override
	public boolean isLast() {
		return position == values.size() - 1 && position >= 0;
	}

	@Override
	public boolean isAfterLast() {
		return position >= values.size();
	}

	@Override
	public boolean moveToNext() {
		if (position < values.size()) {
			position++;
		}
		return position < values.size();
	}

	@Override
	public boolean moveToFirst() {
		position = 0;
		return !values.isEmpty();
	}
}
