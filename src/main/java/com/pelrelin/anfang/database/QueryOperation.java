/*
 * Base for read steps: execute leaves its cursor for runQuery to close and puts its answer in
 * result.
 */
package com.pelrelin.anfang.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

public abstract class QueryOperation {
	public Cursor cursor = null;
	public Map extras = null;
	public Object result = null;

	public abstract void execute(SQLiteDatabase db);
}
