/*
 * Converts between IEntity objects and vCard bytes or text.
 */
package com.dorvaren.mapp.sdk;

public interface IVcard
{
	public IEntity parseVcard(byte[] vcard) throws Exception;
	public byte[] composeVcard(IEntity entity);
	public String composeVcardString(IEntity entity);
}
