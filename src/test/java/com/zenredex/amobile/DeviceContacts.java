/*
 * Serves the app's contact lookups from a static list of phone numbers, emptied each time the
 * provider is created. An insert records a number only for rows of the phone type, and a query
 * returns one row when the last segment of its URI is a recorded number, otherwise no rows.
 */
package com.zenredex.amobile;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

/** The device's contacts, as far as the app uses them: phone numbers it adds and looks up. */
public class DeviceContacts extends ContentProvider {
	/**
	 * Static so that tests can read the numbers the app added.
	 */
	public static final List<String> phones = new ArrayList<>();

	@Override
	public boolean onCreate() {
		phones.clear();
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(values.getAsString(ContactsContract.Data.MIMETYPE))) {
			phones.add(values.getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER));
		}
		// The returned id is one more than the count of numbers, so after the first phone the URI
		// ends in 2.
		return ContentUris.withAppendedId(uri, phones.size() + 1);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor cursor = new MatrixCursor(projection);
		// The row holds 1, the number, and an empty string, in projection order.
		if (phones.contains(uri.getLastPathSegment())) cursor.addRow(new Object[] {1, uri.getLastPathSegment(), ""});
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
