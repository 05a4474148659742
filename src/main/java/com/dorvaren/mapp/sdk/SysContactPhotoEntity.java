/*
 * Represents a contact photo as a VCARD-typed entity, pairing a photo id with binary photo data
 * looked up from its records.
 */
package com.dorvaren.mapp.sdk;

public class SysContactPhotoEntity extends SYSEntity {
	
    public static final String TAG_PHOTO = "PHOTO";
    
    public static final String TAG_PHOTO_ID = "PHOTO_ID";
    
    /**
     * Stays -1 until setPhotoId assigns an id.
     */
    private long photoId = -1;
	
    public SysContactPhotoEntity(){
	}
    
    public long getPhotoId() {
		return photoId;
	}

	public void setPhotoId(long photoId) {
		this.photoId = photoId;
	}

	@Override
	public ENUM_ENTITY_TYPE getEntityType() {
		return ENUM_ENTITY_TYPE.VCARD;
	}
	
    public byte[] getPhotoData() {
        byte[] photodata = null;
        for (int i = 0; i < values.size(); i++){
        	Record rd = values.get(i);
        	// Matches on a record's first field; the first PHOTO record wins, and null is returned
        	// if none exists.
        	if(rd!=null && rd.get(0).equals(TAG_PHOTO)){
        		photodata = rd.getBinaryData();
        		break;
        	}
        }
        
        return photodata;
    }
}
