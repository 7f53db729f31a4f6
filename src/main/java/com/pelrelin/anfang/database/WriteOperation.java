/*
 * One write step that runWrite executes inside a single transaction.
 */
package com.pelrelin.anfang.database;

import android.database.sqlite.SQLiteDatabase;

public abstract interface WriteOperation {
    public abstract void execute(SQLiteDatabase db);
}
