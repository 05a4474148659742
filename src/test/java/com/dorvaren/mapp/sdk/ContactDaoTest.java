/*
 * Runs the contact DAOs against TestContactsProvider, an in-memory contacts provider that is
 * installed new and empty before each test. SYSContactDao.getIDao chooses the DAO class from the
 * manufacturer and model set through ShadowBuild, and each test asserts which class it got. The
 * tests then either read contacts back as records or write an entity with add and inspect the
 * provider rows it produced. Records are compared as the sorted strings that records() builds. The
 * birthday tests change the JVM's default time zone and put it back in finally.
 */
package com.dorvaren.mapp.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.dorvaren.mapp.ContactItem;
import com.dorvaren.mapp.PhoneBookHelper;
import com.dorvaren.mapp.sdk.adaptive.MOTO_MB525_ContactDaoV2;
import com.dorvaren.mapp.sdk.adaptive.MOTO_ME722_ContactDaoV2;
import com.dorvaren.mapp.sdk.adaptive.MOTO_ME_base_ContactDaoV2;
import com.dorvaren.mapp.sdk.adaptive.SumSung_GT_I9000_ContactV2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/** The contacts layer: the DAO chosen for the phone model lists, reads and writes the phone's contacts. */
@RunWith(RobolectricTestRunner.class)
public class ContactDaoTest {

	private Context context;
	private TestContactsProvider phone;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// A new provider for each test keeps the rows of one test out of the counts of the next.
		phone = TestContactsProvider.install();
	}

	@Test
	public void defaultModelListsAndReadsContacts() {
		phone.addContact("Alice Smith", "13800000001");
		// addContact returns the raw contact id, which the provider also uses as the contact id,
		// so it is passed straight to query below.
		long bob = phone.addContact("Bob", "13800000002", "13800000003");

		IDao dao = SYSContactDao.getIDao(context);
		// With no manufacturer or model set, getIDao returns SYSContactDaoV2.
		assertEquals(SYSContactDaoV2.class, dao.getClass());
		assertEquals(2, dao.queryNumber());
		List<String> ids = dao.getAllEntityId(null, false);
		assertEquals(2, ids.size());
		IEntity entity = dao.query(String.valueOf(bob));
		// Both numbers carry type CELL because addRawContact stores every phone as
		// Phone.TYPE_MOBILE.
		assertEquals("[FN Bob, TEL CELL 13800000002, TEL CELL 13800000003]", records(entity, "FN", "TEL"));
	}

	@Test
	public void samsungGalaxySLeavesOutSimContacts() {
		// Setting these two values makes getIDao return the device-specific DAO asserted below.
		ShadowBuild.setManufacturer("samsung");
		ShadowBuild.setModel("GT-I9000");
		phone.addContact("Alice Smith", "13800000001");
		// The SIM contact is marked only through raw_contacts columns, an account name and is_sim
		// = 1, both of which exist in the provider's table.
		ContentValues sim = new ContentValues();
		sim.put(RawContacts.ACCOUNT_NAME, "vnd.sec.contact.sim");
		sim.put("is_sim", 1);
		phone.addRawContact(sim, "On the SIM", "13900000009");

		IDao dao = SYSContactDao.getIDao(context);
		assertTrue(dao instanceof SumSung_GT_I9000_ContactV2);
		// Two raw contacts exist but only one is counted, so the SIM row is left out of the count
		// as well as the listing.
		assertEquals(1, dao.queryNumber());
		// The upload parameters built by PhoneBookHelper leave the SIM contact out too, and carry
		// the remaining contact's name and its single number.
		List<ContactItem> items = new PhoneBookHelper(context).getUploadPhoneInfoParameter().contacts;
		assertEquals(1, items.size());
		assertEquals("Alice Smith", items.get(0).name);
		assertEquals("13800000001", items.get(0).phone);
	}

	@Test
	public void motorolaDefyWritesUnderBlurAccountWithBirthdayInMillis() {
		ShadowBuild.setManufacturer("motorola");
		ShadowBuild.setModel("MB525");
		TimeZone zone = TimeZone.getDefault();
		// The default zone is global to the JVM, so it is saved first and restored in finally to
		// keep other tests unaffected.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
		try {
			SYSEntity ann = new SYSEntity();
			ann.putValue(record("N", "Lee;Ann"));
			ann.putValue(record("FN", "Ann Lee"));
			ann.putValue(record("TEL", "13500000005"));
			ann.putValue(record("BDAY", "2011-01-01"));
			List<IEntity> list = new ArrayList<IEntity>();
			list.add(ann);

			IDao dao = SYSContactDao.getIDao(context);
			assertTrue(dao instanceof MOTO_MB525_ContactDaoV2);
			// After add, ann.getId() returns the id of the raw contact just written, and the
			// queries below look it up by that id.
			assertTrue(dao.add(list, new ArrayList<String>(), new int[1]));

			Cursor raw = context.getContentResolver().query(RawContacts.CONTENT_URI,
					new String[] { RawContacts.ACCOUNT_NAME, RawContacts.ACCOUNT_TYPE, "sync3" },
					RawContacts._ID + "=?", new String[] { ann.getId() }, null);
			assertTrue(raw.moveToFirst());
			// Account name, account type and sync3 are joined into one string so that a mismatch
			// shows all three at once.
			assertEquals("Contacts|com.motorola.blur.contacts.UNCONNECTED_ACCOUNT|blur",
					raw.getString(0) + "|" + raw.getString(1) + "|" + raw.getString(2));
			raw.close();
			assertEquals("[FN Ann Lee, TEL CELL 13500000005]", records(dao.query(ann.getId()), "FN", "TEL"));
			Cursor bday = context.getContentResolver().query(Data.CONTENT_URI, new String[] { "data1", "data2" },
					"raw_contact_id=? AND mimetype=?",
					new String[] { ann.getId(), "vnd.android.cursor.item/contact_event" }, null);
			assertTrue(bday.moveToFirst());
			// data1 holds the birthday as the milliseconds of that day's midnight in UTC, not
			// local midnight; in GMT+08:00, local midnight would be 28,800,000 ms less. data2 is
			// 3, the platform's Event.TYPE_BIRTHDAY.
			assertEquals("1293840000000 3", bday.getString(0) + " " + bday.getString(1));
			bday.close();
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void motorolaBlurSummerBirthdayInDaylightSavingZoneIsUtcMidnight() {
		ShadowBuild.setManufacturer("motorola");
		ShadowBuild.setModel("ME722");
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		try {
			// The DAO chosen for this model and MOTO_ME_base_ContactDaoV2, built directly, are
			// checked in the same way.
			IDao[] daos = { SYSContactDao.getIDao(context), new MOTO_ME_base_ContactDaoV2(context) };
			assertTrue(daos[0] instanceof MOTO_ME722_ContactDaoV2);
			for (IDao dao : daos) {
				SYSEntity ann = new SYSEntity();
				ann.putValue(record("N", "Lee;Ann"));
				ann.putValue(record("BDAY", "2011-07-01"));
				List<IEntity> list = new ArrayList<IEntity>();
				list.add(ann);
				assertTrue(dao.add(list, new ArrayList<String>(), new int[1]));
				Cursor bday = context.getContentResolver().query(Data.CONTENT_URI, new String[] { "data1" },
						"raw_contact_id=? AND mimetype=?",
						new String[] { ann.getId(), "vnd.android.cursor.item/contact_event" }, null);
				assertTrue(bday.moveToFirst());
				// 2011-07-01T00:00Z
				assertEquals(dao.getClass().getSimpleName(), "1309478400000", bday.getString(0));
				bday.close();
			}
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	private static Record record(String name, String value) {
		// Slot 0 holds the record name, slot 1 the type (CELL for TEL, empty for the rest) and
		// slot 2 the value, which is the layout records() reads back.
		Record rd = new Record();
		rd.put(0, name);
		rd.put(1, name.equals("TEL") ? "CELL" : "");
		rd.put(2, value);
		return rd;
	}

	/** The entity's records with the given names, as "NAME [TYPE] VALUE", sorted. */
	private static String records(IEntity entity, String... names) {
		List<String> out = new ArrayList<String>();
		entity.moveToFirst();
		while (!entity.isAfterLast()) {
			Record rd = entity.getCurrentValue();
			for (String name : names) {
				if (name.equals(rd.get(0))) {
					String type = rd.get(1);
					// An empty or null type is dropped, so an FN record with type "" prints as "FN
					// value" and a CELL phone prints as "TEL CELL number".
					out.add(rd.get(0) + (type == null || type.isEmpty() ? "" : " " + type) + " " + rd.get(2));
				}
			}
			entity.moveToNext();
		}
		// Sorting makes the result independent of the order in which the entity holds its records.
		Collections.sort(out);
		return out.toString();
	}
}
