/*
 * Pins raw contacts to one fixed local account named Phone contacts. insertBatchIdsDefault stamps
 * new rows with that account. updateDefault builds a single update that rewrites an existing row's
 * starred flag, ringtone, account name and account type together.
 */
package com.dorvaren.mapp.sdk.adaptive;

import android.content.ContentProviderOperation;
import android.content.ContentProviderOperation.Builder;
import android.content.Context;
import android.provider.ContactsContract.RawContacts;

import com.dorvaren.mapp.sdk.IEntity;
import com.dorvaren.mapp.sdk.QueryAccount;
import com.dorvaren.mapp.sdk.SYSContactDaoV2;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class SE_base_ContactDaoV2 extends SYSContactDaoV2 {
	public SE_base_ContactDaoV2(Context context) {
		super(context);
	}
	
	@Override
	protected ContentProviderOperation updateDefault(IEntity entity, ArrayList<ContentProviderOperation> ops,QueryAccount account, AtomicBoolean starred) {
		// The selection joins the entity id straight into the text and passes no arguments.
		// starred becomes "1" or "0", and the ringtone comes from the queried account.
		return ContentProviderOperation
				.newUpdate(RawContacts.CONTENT_URI)
				.withSelection("_id="+ entity.getId(), null)
				.withValue(RawContacts.STARRED,
						starred.get() ? "1" : "0")
				.withValue(RawContacts.ACCOUNT_NAME, "Phone contacts")
				.withValue(RawContacts.ACCOUNT_TYPE,
						"com.sonyericsson.localcontacts")
				.withValue(RawContacts.CUSTOM_RINGTONE, account.ringtone)
				.build();
	}
	
	@Override
	protected Builder insertBatchIdsDefault(Builder builder) {
		return builder.withValue(RawContacts.ACCOUNT_NAME,"Phone contacts").withValue(RawContacts.ACCOUNT_TYPE,"com.sonyericsson.localcontacts");
	}
}
