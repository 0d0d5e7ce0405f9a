/*
 * Stores the saved cameras in one SQLite table and hands them back as DeviceInfo objects. Each
 * call opens the database through the helper and closes it before returning, so a DatabaseManager
 * keeps no connection open between calls and can be built for each use, as the screens do. Updates
 * find rows by dev_uid, and reads return rows in _id order.
 */
package com.evtalia.uCareCam;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The saved cameras, one row each in the device table.
 */
public class DatabaseManager {

	public static final String TABLE_DEVICE = "device";
	private static final String DB_NAME = "evtalia.db";
	private static final int DB_VERSION = 1;
	private final SQLiteOpenHelper mHelper;

	public DatabaseManager(Context context) {
		// The table is created on the first open of version 1; onUpgrade does nothing, so raising
		// DB_VERSION alone changes no table.
		mHelper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE_DEVICE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ "dev_nickname TEXT, dev_uid TEXT, dev_name TEXT, dev_pwd TEXT, view_acc TEXT, "
						+ "view_pwd TEXT, event_notification INTEGER, camera_channel INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/** Returns the new row id. */
	public long addDevice(String dev_nickname, String dev_uid, String dev_name, String dev_pwd, String view_acc,
			String view_pwd, int event_notification, int camera_channel) {
		ContentValues values = new ContentValues();
		values.put("dev_nickname", dev_nickname);
		values.put("dev_uid", dev_uid);
		values.put("dev_name", dev_name);
		values.put("dev_pwd", dev_pwd);
		values.put("view_acc", view_acc);
		values.put("view_pwd", view_pwd);
		values.put("event_notification", event_notification);
		values.put("camera_channel", camera_channel);
		SQLiteDatabase db = mHelper.getWritableDatabase();
		// insertOrThrow throws instead of returning -1, so a returned id always names an inserted
		// row.
		long id = db.insertOrThrow(TABLE_DEVICE, null, values);
		db.close();
		return id;
	}

	/** The saved cameras in the order they were added. */
	public DeviceInfo[] getDevices() {
		SQLiteDatabase db = mHelper.getReadableDatabase();
		Cursor cursor = db.query(TABLE_DEVICE, new String[] { "_id", "dev_nickname", "dev_uid", "view_acc", "view_pwd",
				"camera_channel" }, null, null, null, null, "_id");
		DeviceInfo[] devices = new DeviceInfo[cursor.getCount()];
		// The array is sized from the cursor count and filled in cursor order; an empty table
		// gives a zero-length array.
		for (int i = 0; cursor.moveToNext(); i++)
			devices[i] = new DeviceInfo(cursor.getLong(0), "", cursor.getString(1), cursor.getString(2),
					cursor.getString(3), cursor.getString(4), "", cursor.getInt(5));
		cursor.close();
		db.close();
		return devices;
	}

	/** Changes the name and password saved for a camera. */
	public void updateDevice(String dev_uid, String dev_nickname, String view_pwd) {
		ContentValues values = new ContentValues();
		values.put("dev_nickname", dev_nickname);
		values.put("view_pwd", view_pwd);
		SQLiteDatabase db = mHelper.getWritableDatabase();
		// Every row with exactly this UID is changed (SQLite compares TEXT case-sensitively by
		// default), and a UID with no row changes nothing.
		db.update(TABLE_DEVICE, values, "dev_uid = ?", new String[] { dev_uid });
		db.close();
	}
}
