/*
 * Owns the SQLite file and its three tables, created together in onCreate the first time the file
 * is opened. The version is fixed at 1 and onUpgrade is empty, so the schema is always the one
 * onCreate makes. publish writes devices and connections with insert-or-replace on their primary
 * keys. getDevices and getTransactions read whole tables into new model objects, and each read
 * closes its cursor even when a row fails to convert. The weak manager is a separate preferences
 * file named after the database.
 */
package app.transfer.util.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.transfer.util.model.NetworkDevice;
import app.transfer.util.model.Transaction;

import java.util.ArrayList;
import java.util.List;

/**
 * The devices this app knows of and the connections they were reached through, on SQLite; beside it,
 * the weak manager, a SharedPreferences for values kept loosely.
 */
public class Database extends SQLiteOpenHelper
{
	public static final String DATABASE_NAME = "transfer.db";
	public static final String TABLE_DEVICES = "devices";
	public static final String TABLE_DEVICECONNECTION = "deviceConnection";
	public static final String TABLE_TRANSACTIONS = "transactions";

	private final Context context;

	public Database(Context context)
	{
		// onCreate runs only when the file does not exist yet, so a schema change needs a higher
		// version here and matching code in onUpgrade.
		super(context, DATABASE_NAME, null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE " + TABLE_DEVICES + " (deviceId TEXT PRIMARY KEY, name TEXT, nickname TEXT,"
				+ " version TEXT, port INTEGER, lastUsageTime INTEGER, trusted INTEGER, restricted INTEGER)");
		// The primary key is the pair (deviceId, adapterName), so a device keeps one row per local
		// interface it was reached through, and reaching it again through the same interface
		// overwrites that row.
		db.execSQL("CREATE TABLE " + TABLE_DEVICECONNECTION + " (deviceId TEXT, ipAddress TEXT, adapterName TEXT,"
				+ " lastCheckDate INTEGER, PRIMARY KEY (deviceId, adapterName))");
		// No key: rows keep SQLite's implicit rowid, which getTransactions sorts by.
		db.execSQL("CREATE TABLE " + TABLE_TRANSACTIONS + " (name TEXT, flag TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	public SharedPreferences getWeakManager()
	{
		// The file name is transfer.db.weak, private to this app.
		return context.getSharedPreferences(DATABASE_NAME + ".weak", Context.MODE_PRIVATE);
	}

	/**
	 * Inserts the device, or replaces the row that has its id.
	 */
	public void publish(NetworkDevice device)
	{
		ContentValues values = new ContentValues();
		values.put("deviceId", device.deviceId);
		values.put("name", device.name);
		values.put("nickname", device.nickname);
		values.put("version", device.version);
		values.put("port", device.port);
		values.put("lastUsageTime", device.lastUsageTime);
		// SQLite stores the booleans as 1 and 0, which getDevices reads back with != 0.
		values.put("trusted", device.trusted);
		values.put("restricted", device.restricted);

		// CONFLICT_REPLACE deletes any row with the same deviceId and inserts this one, so every
		// column is rewritten, and a null field in the device becomes null in the table.
		getWritableDatabase().insertWithOnConflict(TABLE_DEVICES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * Inserts the connection, or replaces the one of the same device through the same adapter.
	 */
	public void publish(NetworkDevice.DeviceConnection connection)
	{
		ContentValues values = new ContentValues();
		values.put("deviceId", connection.deviceId);
		values.put("ipAddress", connection.ipAddress);
		values.put("adapterName", connection.adapterName);
		values.put("lastCheckDate", connection.lastCheckDate);

		// The same replace rule applies, keyed on deviceId and adapterName together.
		getWritableDatabase().insertWithOnConflict(TABLE_DEVICECONNECTION, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * The devices, the most recently used first.
	 */
	public List<NetworkDevice> getDevices()
	{
		List<NetworkDevice> devices = new ArrayList<>();

		// Devices with equal lastUsageTime come back in no fixed order among themselves.
		Cursor cursor = getReadableDatabase().query(TABLE_DEVICES, null, null, null, null, null, "lastUsageTime DESC");

		try {
			while (cursor.moveToNext()) {
				// getColumnIndexOrThrow throws IllegalArgumentException if a column is missing;
				// finally still closes the cursor.
				NetworkDevice device = new NetworkDevice(cursor.getString(cursor.getColumnIndexOrThrow("deviceId")));
				device.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
				device.nickname = cursor.getString(cursor.getColumnIndexOrThrow("nickname"));
				device.version = cursor.getString(cursor.getColumnIndexOrThrow("version"));
				device.port = cursor.getInt(cursor.getColumnIndexOrThrow("port"));
				device.lastUsageTime = cursor.getLong(cursor.getColumnIndexOrThrow("lastUsageTime"));
				device.trusted = cursor.getInt(cursor.getColumnIndexOrThrow("trusted")) != 0;
				device.restricted = cursor.getInt(cursor.getColumnIndexOrThrow("restricted")) != 0;
				devices.add(device);
			}
		} finally {
			cursor.close();
		}

		return devices;
	}

	/**
	 * The transfers, in the order they were stored; the flag is kept by its name.
	 */
	public List<Transaction> getTransactions()
	{
		List<Transaction> transactions = new ArrayList<>();

		Cursor cursor = getReadableDatabase().query(TABLE_TRANSACTIONS, null, null, null, null, null, "rowid");

		try {
			while (cursor.moveToNext()) {
				Transaction transaction = new Transaction();
				transaction.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
				// valueOf throws IllegalArgumentException for a name that Flag lacks and
				// NullPointerException for null; either ends the read, after finally closes the
				// cursor.
				transaction.flag = Transaction.Flag.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("flag")));
				transactions.add(transaction);
			}
		} finally {
			cursor.close();
		}

		return transactions;
	}
}
