/*
 * Stores chat contacts in a local SQLite table keyed by account name; saveContactList rewrites the
 * whole table inside one transaction.
 */
package com.easemob.nbang.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.easemob.nbang.domain.User;

import java.util.List;

/**
 * Keeps the chat contacts in the app's database, one row per chat account.
 */
public class UserDao {

	private static final String DATABASE_NAME = "chat_contacts.db";

	private static final String TABLE_NAME = "users";

	private final SQLiteOpenHelper mOpenHelper;

	public UserDao(Context context) {
		// Version 1; onUpgrade does nothing, so a later version number would keep the old table
		// unchanged.
		mOpenHelper = new SQLiteOpenHelper(context, DATABASE_NAME, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// username is the primary key, one row per account.
				db.execSQL("CREATE TABLE " + TABLE_NAME
						+ " (username TEXT PRIMARY KEY, nick TEXT, header TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/**
	 * Replaces the stored contacts with contactList.
	 */
	public void saveContactList(List<User> contactList) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			// Empties the table first, so an empty list leaves no contacts stored.
			db.delete(TABLE_NAME, null, null);
			for (User user : contactList) {
				ContentValues values = new ContentValues();
				values.put("username", user.getUsername());
				values.put("nick", user.getNick());
				values.put("header", user.getHeader());
				// replace instead of insert: two users with the same username leave only the last
				// one's row rather than failing.
				db.replace(TABLE_NAME, null, values);
			}
			// Without this mark, endTransaction rolls back, so an exception in the loop keeps the
			// old contacts.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
