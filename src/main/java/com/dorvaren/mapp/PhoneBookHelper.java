package com.dorvaren.mapp;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;

import com.dorvaren.mapp.app.DorvarenApplicationContext;
import com.dorvaren.mapp.sdk.IDao;
import com.dorvaren.mapp.sdk.IEntity;
import com.dorvaren.mapp.sdk.IVcard;
import com.dorvaren.mapp.sdk.Record;
import com.dorvaren.mapp.sdk.SYSContactDao;
import com.dorvaren.mapp.sdk.VCard;
import com.dorvaren.mapp.util.StringUtil;
import com.dorvaren.mapp.util.TextUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Helper over the system contacts provider: reads name/number pairs for upload and maps vCard type
 * names to provider type constants.
 */
public class PhoneBookHelper {
	
	private static final String TAG = "PhoneBookHelper";
	private IVcard vcard = null;			
	private ArrayList<ContentProviderOperation> ops;
	class TempParameter {
		public String VCardString;
		Pair<String, String> Phone;
	}
	private ContentResolver resolver;
	public Context context;
	
	public PhoneBookHelper( Context context )
	{
		this.context = context;
		this.resolver = context.getContentResolver();
		vcard = new VCard();
	}
	
    /**
     * Scans every contact and returns one ContactItem per phone row. Progress goes to the handler
     * as what 4097 with arg1 as the percentage, sent only when the value rises. Returns an empty
     * list when the provider yields no cursor.
     */
    public List<ContactItem> getAllContacts( Handler handler ) {
    	List<ContactItem> namePhonePairList = new ArrayList<ContactItem>();
    	
    	Cursor cursor = DorvarenApplicationContext.getContext()
								.getContentResolver()
								.query( 
									ContactsContract.Contacts.CONTENT_URI, null, null, null, null );
    	
    	if( cursor != null ) {
    		// Dividing by 95 keeps the reported progress below 95. For example, 190 contacts give
    		// an interval of 2.0, so position 189 reports 94. With zero contacts the loop never
    		// runs, so the zero interval is never divided by.
    		float interval    = (float)( cursor.getCount() / 95.0 );
    		int progress = 0;
    		// isBreak is checked once per contact, so setBreak() stops the scan before the next
    		// contact and the list gathered so far is still returned.
    		while(cursor.moveToNext() && ! isBreak ) {
    			int progressTmp = (int)(cursor.getPosition() / interval);
    			if ( progressTmp > progress ) {
    				progress = progressTmp;
    				Message message = new Message();
    				message.what = TaskType.NotifyProgressBar;
    				message.arg1 = progress;
    				handler.sendMessage( message );
    			}
    		
	    		String contactId = cursor.getString(
										cursor.getColumnIndex(
												ContactsContract.Contacts._ID ) );
	    		String name =cursor.getString(
	    							cursor.getColumnIndex(
											ContactsContract.Contacts.DISPLAY_NAME ) );
	    		
	    		if ( StringUtil.isNullOrEmpty( name ) ) {
	    			System.out.println( "PhoneBookHelper.getAllContacts() name == null" );
	    		}
	    		
	    		Cursor phones = DorvarenApplicationContext.getContext()
	    								.getContentResolver()
	    								.query( 
	    										ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
	    										null, 
	    										ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null );
	    		
	    		
	    		if ( phones != null ) {
	    			while(phones.moveToNext())
	    			{
	    				String phoneNumber = 
	    										phones.getString( 
	    											phones.getColumnIndex( 
	    												ContactsContract.CommonDataKinds.Phone.NUMBER ) );
	    				
	    				// Rows whose number equals the display name are skipped. A null name is
	    				// kept and paired with every number.
	    				if ( name == null ||
	    					 ! name.equals( phoneNumber ) ) {
	    					ContactItem namePhonePair = new ContactItem( name, phoneNumber );
	    					namePhonePairList.add( namePhonePair );
	    				}
	    			}
	    			
	    			phones.close();
	    		}
    		}
    		cursor.close();
    	} else {
			System.out.println( "PhoneBookHelper.getAllContacts() cursor = null" );
		}
    	
    	return namePhonePairList;
    }
    
    /**
     * Same scan as getAllContacts, with extra logging and progress scaled to 100.
     */
    public List<ContactItem> getAllContact( Handler handler )
    {
    	List<ContactItem> namePhonePairList = new ArrayList<ContactItem>();
    	
    	Cursor cursor = DorvarenApplicationContext.getContext()
								.getContentResolver()
								.query( 
									ContactsContract.Contacts.CONTENT_URI, null, null, null, null );
    	
    	if( cursor != null ) {
    		Log.i(TAG,"cursor.size = " + cursor.getCount());
    		// With a divisor of 100, the last row reaches 99 at most. For example, 200 contacts
    		// give an interval of 2.0, and position 199 reports 99.
    		float interval    = (float)( cursor.getCount() / 100.0 );
    		Log.i(TAG,"interval = " + interval);
    		int progress = 0;
    		while(cursor.moveToNext() && ! isBreak ) {
    			int progressTmp = (int)(cursor.getPosition() / interval);
    			if ( progressTmp > progress ) {
    				progress = progressTmp;
    				Log.i(TAG,"progress = " + progress);
    				Message message = new Message();
    				message.what = TaskType.NotifyProgressBar;
    				message.arg1 = progress;
    				handler.sendMessage( message );
    			}
    		
	    		String contactId = cursor.getString(
										cursor.getColumnIndex(
												ContactsContract.Contacts._ID ) );
	    		String name =cursor.getString(
	    							cursor.getColumnIndex(
											ContactsContract.Contacts.DISPLAY_NAME ) );
	    		
	    		if ( StringUtil.isNullOrEmpty( name ) ) {
	    			System.out.println( "PhoneBookHelper.getAllContacts() name == null" );
	    		}
	    		
	    		Cursor phones = DorvarenApplicationContext.getContext()
	    								.getContentResolver()
	    								.query( 
	    										ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
	    										null, 
	    										ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null );
	    		
	    		
	    		if ( phones != null ) {
	    			while(phones.moveToNext())
	    			{
	    				String phoneNumber = 
	    										phones.getString( 
	    											phones.getColumnIndex( 
	    												ContactsContract.CommonDataKinds.Phone.NUMBER ) );
	    				
	    				if ( name == null ||
	    					 ! name.equals( phoneNumber ) ) {
	    					ContactItem namePhonePair = new ContactItem( name, phoneNumber );
	    					namePhonePairList.add( namePhonePair );
	    				}
	    			}
	    			
	    			phones.close();
	    		}
    		}
    		cursor.close();
    	} else {
			System.out.println( "PhoneBookHelper.getAllContacts() cursor = null" );
		}
    	
    	return namePhonePairList;
    }
    
    
    /**
     * Set only by setBreak(); both contact scans read it between contacts.
     */
    public boolean isBreak = false;
    
    public void setBreak() { 
    	isBreak = true; 
    }
	
	/**
	 * Builds the upload payload from SYSContactDao entities. Returns null if compressing the vCard
	 * text fails.
	 */
	public UploadPhoneInfoParameter getUploadPhoneInfoParameter()
	{
		UploadPhoneInfoParameter retval = new UploadPhoneInfoParameter();
		
    	List<ContactItem> namePhonePairList = new ArrayList<ContactItem>();
    	
    	StringBuilder sbVCard = new StringBuilder();
    	
        IDao dao = SYSContactDao.getIDao(this.context);
        List<String> idList = dao.getAllEntityId(null, false);
        int size = idList.size();
        List<String> phoneList = new ArrayList<String>();
        for (int i = 0; i < size; i++) {
        	
            String id = idList.get(i);
            
            IEntity entity = dao.query(id);
            sbVCard.append(vcard.composeVcardString(entity));
            
            phoneList.clear();
            String strName=null;
   
            entity.moveToFirst();
            
            while(!entity.isAfterLast()) {
                Record rd = entity.getCurrentValue();
                // Field 0 of a Record is the tag and field 2 is its value.
                String recordTag=rd.get(0);
         
                
                // FN always overwrites the name. The other tags below are used only while no name
                // is set yet.
                if (recordTag.equals("FN")){ 
                	strName=rd.get(2);
                }
                if (TextUtil.isNullOrEmpty(strName)) {
                	if (recordTag.equals("NICKNAME")
                    		|| recordTag.equals("TITLE")  ||
                    		recordTag.equals("N")      ||
                    		recordTag.equals("URL")    ||
                    		recordTag.equals("X-FOCUS")
                    		){ 
                //without a full name, fall back to one of the other fields
	                	strName=rd.get(2);
	            	}
	            }
	            
	            if (recordTag.equals("TEL")){ 
	                String strPhone = rd.get(2);	
	                // Numbers seen before any name is known are held back and paired once the
	                // entity is fully read. A TEL seen after a fallback name but before FN keeps
	                // the fallback name.
	                if(TextUtil.isNullOrEmpty(strName))
	                {
	                	phoneList.add(strPhone);
	                }
	                else{
	                	ContactItem namePhonePair = new ContactItem(strName, strPhone);
	                	namePhonePairList.add( namePhonePair );
	                }
	                
	            }
                    
                entity.moveToNext();
            }
            // If the entity ends with no usable name, its held-back numbers are dropped.
            if(!TextUtil.isNullOrEmpty(strName) && phoneList.size()>0)
            {
            	for(int plIndex=0; plIndex<phoneList.size();plIndex++){
            		String strPhone = phoneList.get(plIndex);
                	ContactItem namePhonePair = new ContactItem(strName, strPhone);
                	namePhonePairList.add( namePhonePair );
            	}
            }
        }
		
        
		retval.contacts = namePhonePairList;
		try {
			byte[] compressedData = ZipHelper.compress((sbVCard.length() > 0 ? sbVCard.toString() : "empty").getBytes());
			retval.vCardData = Base64.encodeToString(compressedData, Base64.NO_WRAP);
		} catch (IOException e) {
			retval = null;
		}
		return retval;
	}
	/**
	 * Reads one contact's last phone number and its vCard text via the lookup key. On any
	 * exception, the parameter may be null or only partly filled.
	 */
	private TempParameter getTempParameter(Cursor cursor){
		
		String lookupKey = cursor.getString(cursor.getColumnIndex("lookup"));
		Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, lookupKey);
		
		TempParameter param = null;
		AssetFileDescriptor fd = null;
		FileInputStream fis = null;
		try {
 
			String contactId = cursor.getString(cursor
					.getColumnIndex(ContactsContract.Contacts._ID));
			String name = cursor
					.getString(cursor
							.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
 
			Cursor phoneCursor = resolver.query(
							ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
							new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE },
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
			
			Pair<String, String> phone = null;
			while (phoneCursor.moveToNext()) {
				String number = phoneCursor.getString(phoneCursor
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				// Each row overwrites the previous one, so only the last number survives. Phone
				// stays null when the contact has no numbers.
				phone = new Pair<String, String>(name, number);
			}
			phoneCursor.close();
			param = new TempParameter();
			param.Phone = phone;
			
			// VCardString stays null when the provider returns no descriptor.
			fd = resolver.openAssetFileDescriptor(uri, "r");
			if(fd != null)
			{
				fis = fd.createInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				for (int n; (n = fis.read(buf)) > 0; )
					out.write(buf, 0, n);
				param.VCardString = new String(out.toByteArray());
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			// The stream is closed before its descriptor, and errors while closing are ignored.
			try {
				if(fis != null)
					fis.close();
				if(fd != null)
					fd.close();
			} catch (Exception e) {
	
			}
		}
		return param;
	
	}	

	public void deleteAllContacts() {
		try {
			
			Cursor cursor = resolver.query(
					ContactsContract.Contacts.CONTENT_URI, null, null, null,
					null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					String rawId = cursor.getString(cursor
							.getColumnIndex(ContactsContract.Contacts._ID));
					// Define 'where' part.
					String where = ContactsContract.RawContacts.CONTACT_ID + " =?";
					// Specify arguments in placeholder order.
					String[] whereparams = new String[] { rawId };

					resolver.delete(ContactsContract.RawContacts.CONTENT_URI,
							where, whereparams);
					cursor.moveToNext();
				}
			} else {
				Log.d("TAG", "No Contacts in Your Phone");
			}
			if (cursor != null)
				cursor.close();
		} catch (Exception ex) {
			System.out.println(ex);
		}

	}

	/**
	 * Maps a vCard TEL type name, case-insensitively, to a Phone type. FAX becomes the work fax
	 * type, and anything unrecognised, including an empty string, becomes TYPE_CUSTOM. A null name
	 * throws.
	 */
	private int getPhoneTypeByName(String typeName) {
		int phoneContentType;
		
		if (typeName.equalsIgnoreCase("HOME")) {
			phoneContentType = Phone.TYPE_HOME;
		} else if (typeName.equalsIgnoreCase("WORK")) {
			phoneContentType = Phone.TYPE_WORK;
		} else if (typeName.equalsIgnoreCase("FAX")) {
			phoneContentType = Phone.TYPE_FAX_WORK;
		} else if (typeName.equalsIgnoreCase("PAGER")) {
			phoneContentType = Phone.TYPE_PAGER;
		} else if (typeName.equalsIgnoreCase("CELL")) {
			phoneContentType = Phone.TYPE_MOBILE;
		} else if (typeName.equalsIgnoreCase("X-OTHER")) {
			phoneContentType = Phone.TYPE_OTHER;
		} else {
			phoneContentType = Phone.TYPE_CUSTOM;
		}
		
		return phoneContentType;
	}

	private int getEmailTypeByName(String typeName) {
		int emailType;
		
		// Unlike phone types, an empty name or INTERNET falls back to TYPE_OTHER rather than
		// TYPE_CUSTOM.
		if ((typeName.length() == 0) || (typeName.equalsIgnoreCase("INTERNET"))) {
			emailType = CommonDataKinds.Email.TYPE_OTHER;
		} else if (typeName.equalsIgnoreCase("HOME")) {
			emailType = CommonDataKinds.Email.TYPE_HOME;
		} else if (typeName.equalsIgnoreCase("WORK")) {
			emailType = CommonDataKinds.Email.TYPE_WORK;
		} else if (typeName.equalsIgnoreCase("X-OTHER")) {
			emailType = CommonDataKinds.Email.TYPE_OTHER;
		} else {			
			emailType = CommonDataKinds.Email.TYPE_CUSTOM;
		}
		
		return emailType;
	}	

	private int getAddressTypeByName(String typeName) {
		int addrType;		
		
		// An empty type name maps to TYPE_OTHER, and unknown names map to TYPE_CUSTOM.
		if (typeName.length() == 0) {
			addrType = StructuredPostal.TYPE_OTHER;
		} else if (typeName.equalsIgnoreCase("HOME")) {
			addrType = StructuredPostal.TYPE_HOME;
		} else if (typeName.equalsIgnoreCase("WORK")) {
			addrType = StructuredPostal.TYPE_WORK;
		} else if (typeName.equalsIgnoreCase("X-OTHER")) {
			addrType = StructuredPostal.TYPE_OTHER;
		} else {
			addrType = StructuredPostal.TYPE_CUSTOM;			
		}	
		
		return addrType;
	}		
	
	/**
	 * Joins the set with ';' and no trailing separator. For example, {HOME, WORK} gives
	 * "HOME;WORK" in the set's iteration order, and an empty set gives "".
	 */
	private String setToString( Set<String> set )	{	
		StringBuilder typeListB = new StringBuilder("");
		for (Object o : set)	{
			typeListB.append((String)o + ";");
		}
		String typeList = typeListB.toString();		
		if (typeList.endsWith(";")) {
			typeList = typeList.substring(0, typeList.length() - 1);
		}
		return typeList; 
	}
}
