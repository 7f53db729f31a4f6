/*
 * Process-wide SQLite helper for equipment.db, which holds tabel_equipment. Callers wrap their
 * work in a QueryOperation or WriteOperation. runQuery and runWrite serialize all such work on the
 * static lock, open the database and run the operation inside one transaction. They then close the
 * operation's cursor and the database, and return whether execute finished without throwing.
 */
package com.pelrelin.anfang.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelrelin.anfang.log.LogHelper;

public final class EquipmentDbHelper extends SQLiteOpenHelper {
	public static final byte[] lock = new byte[0];
	private static volatile EquipmentDbHelper dbhelper = null;
	private static volatile Context mActivityContext = null;

	private EquipmentDbHelper(Context context){
		super(context,"equipment.db", null, 4);
	}

	/**
	 * Returns the cached helper. A new one is built only while no helper exists or the stored
	 * context is null, so contexts passed in later calls are ignored.
	 */
	public static synchronized EquipmentDbHelper getInstance(Context context) {
		if (dbhelper == null || mActivityContext == null) {
			mActivityContext = context;
			dbhelper = new EquipmentDbHelper(context);
		}
		return dbhelper;
	}

	public final boolean runQuery(QueryOperation operation) {
		boolean bool = false;
		synchronized (lock) {
			SQLiteDatabase db = null;
			try {
				db = getReadableDatabase();
				db.beginTransaction();
				operation.execute(db);
				db.setTransactionSuccessful();
				bool = true;
			} catch (Exception e) {
				LogHelper.logDebug(getClass(), "readOperator:"
						+ e.getMessage());
				bool = false;
			} finally {
				if (operation.cursor != null) {
					operation.cursor.close();
				}
				if (db != null) {
					db.endTransaction();
					db.close();
				}
			}
		}

		return bool;
	}

	public final boolean runWrite(WriteOperation operation) {
		boolean bool = false;
		synchronized (lock) {
			SQLiteDatabase db = null;
			try {
				db = getWritableDatabase();
				db.beginTransaction();
				operation.execute(db);
				db.setTransactionSuccessful();
				bool = true;
			} catch (Exception e) {
				LogHelper.logDebug(getClass(), "writeOperator:"
						+ e.getMessage());
				bool = false;
			} finally {
				if (db != null) {
					db.endTransaction();
					db.close();
				}
			}
		}
		return bool;
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		db
				.execSQL("CREATE TABLE IF NOT EXISTS tabel_equipment (_id integer primary key autoincrement, name varchar(100), nickname varchar(100), uid integer, online int, host varchar(50), port int, nathost varchar(50), natport int, type int)");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db,
			int oldVersion, int newVersion) {
		// Any version change drops the table, so every stored equipment row is lost and must be
		// written again.
		db
				.execSQL("DROP TABLE IF EXISTS tabel_equipment");
		db
				.execSQL("CREATE TABLE IF NOT EXISTS tabel_equipment (_id integer primary key autoincrement, name varchar(100), nickname varchar(100), uid integer, online int, host varchar(50), port int, nathost varchar(50), natport int, type int)");
	}
}
