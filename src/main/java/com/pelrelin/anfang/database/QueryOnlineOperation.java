/*
 * Query step that looks up the online flag of the equipment row with the given name.
 */
package com.pelrelin.anfang.database;

import android.database.sqlite.SQLiteDatabase;

final class QueryOnlineOperation extends QueryOperation {
    final EquipmentRepository repository;
    private final String name;

    QueryOnlineOperation(EquipmentRepository equipmentRepository, String name) {
        repository = equipmentRepository;
        this.name = name;
    }

    @Override
    public final void execute(SQLiteDatabase db) {
        // String.valueOf turns a null name into the text null. Only the first matching row is
        // read, and result stays null when no row matches.
        this.cursor = db.rawQuery("select online from tabel_equipment where name = ? ", new String[] { String.valueOf(this.name) });
        if ((this.cursor != null) && (this.cursor.moveToNext()))
            this.result = Boolean.valueOf(this.cursor.getInt(this.cursor.getColumnIndex("online")) > 0);
    }
}
