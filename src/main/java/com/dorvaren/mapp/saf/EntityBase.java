package com.dorvaren.mapp.saf;

/**
 * A struct on the wire. Each subclass writes its fields under their own tags and reads them back by
 * the same tags.
 */
public abstract class EntityBase {

	public abstract void writeTo(SafOutputStream _os);

	public abstract void readFrom(SafInputStream _is);
}
