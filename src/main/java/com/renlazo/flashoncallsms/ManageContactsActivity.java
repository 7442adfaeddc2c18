/*
 * Builds one row per contact from the phone-number table and keeps each row's id and record at the
 * same index. Ticks are restored from which per-contact files exist. A tick writes the record to a
 * file named by the contact id, and an untick deletes that file.
 */
package com.renlazo.flashoncallsms;

import android.app.ListActivity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Chooses whose messages flash (allContacts2: 112 everyone, 102 phonebook contacts, 101 selected
 * contacts) and keeps each ticked contact as a ContactRecord file where FlashNotifService_SMS reads
 * them.
 */
public class ManageContactsActivity extends ListActivity {

	/**
	 * Index i here, in contacts and in the list rows always names the same contact, because all
	 * three are filled together in one pass.
	 */
	private List<String> contactIds = new ArrayList<String>();
	private List<ContactRecord> contacts = new ArrayList<ContactRecord>();
	private File folder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_contacts);

		RadioGroup whoseMessages = (RadioGroup) findViewById(R.id.whoseMessages);
		int allContacts = SelectionPrefs.getInstance(getApplicationContext())
				.getInt("allContacts2");
		// Unset (9999) shows as everyone. Any saved value other than 102 or 112 shows selected
		// contacts.
		if (allContacts == 102) {
			whoseMessages.check(R.id.phonebookContacts);
		} else if (allContacts == 112 || allContacts == 9999) {
			whoseMessages.check(R.id.allContacts);
		} else {
			whoseMessages.check(R.id.selectedContacts);
		}
		whoseMessages.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int value = (checkedId == R.id.allContacts) ? 112
						: (checkedId == R.id.phonebookContacts) ? 102 : 101;
				SelectionPrefs.getInstance(getApplicationContext()).setInt(
						"allContacts2", value);
			}
		});

		// the phone's numbers, grouped by contact
		List<String> names = new ArrayList<String>();
		// The query returns one row per phone number, sorted by display name. A contact with two
		// numbers appears twice: the first row adds the contact, and both rows add a number to its
		// record.
		Cursor cursor = getContentResolver().query(Phone.CONTENT_URI, null,
				null, null, Phone.DISPLAY_NAME);
		while (cursor.moveToNext()) {
			String id = cursor.getString(cursor.getColumnIndex(Phone.CONTACT_ID));
			if (!contactIds.contains(id)) {
				String name = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));
				contactIds.add(id);
				names.add(name);
				contacts.add(new ContactRecord(name, new ArrayList<String>()));
			}
			contacts.get(contactIds.indexOf(id)).getNumbers().add(
					cursor.getString(cursor.getColumnIndex(Phone.NUMBER)));
		}
		cursor.close();

		setListAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_multiple_choice, names));
		getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		folder = new File(Environment.getExternalStorageDirectory(),
				"System_Data/Flash_For_CM_Data/Selected_Contacts_List");
		for (int i = 0; i < contactIds.size(); i++) {
			// A row is ticked exactly when its contact's file exists.
			getListView().setItemChecked(i, new File(folder, contactIds.get(i)).exists());
		}
	}

	@Override
	protected void onListItemClick(ListView listView, View view, int position, long id) {
		File contactFile = new File(folder, contactIds.get(position));
		// In multiple-choice mode the list has already flipped the row's check before this call,
		// so the state read here is the new one.
		if (!listView.isItemChecked(position)) {
			contactFile.delete();
			return;
		}
		// Creates the folder on the first tick. The write replaces any older file for the same
		// contact.
		folder.mkdirs();
		try {
			ObjectOutputStream outputStream = new ObjectOutputStream(
					new FileOutputStream(contactFile));
			outputStream.writeObject(contacts.get(position));
			outputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
