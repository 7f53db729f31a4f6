/*
 * Write step that empties the equipment table. Autoincrement ids start at 1, so the _id > 0 filter
 * matches every inserted row.
 */
package com.pelrelin.anfang.database;

import android.database.sqlite.SQLiteDatabase;

final class ClearOperation implements WriteOperation {
    final EquipmentRepository repository;

    ClearOperation(EquipmentRepository equipmentRepository) {
        repository = equipmentRepository;
    }

    @Override
    public final void execute(SQLiteDatabase db) {
        db.execSQL("delete from tabel_equipment where _id > ?", new Object[] { Integer.valueOf(0) });
    }
}
