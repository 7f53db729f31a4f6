/*
 * Write step that adds one tabel_equipment row per ViewSettings, in list order, all inside the
 * single transaction opened by runWrite. One failing row therefore rolls back the whole batch.
 */
package com.pelrelin.anfang.database;

import android.database.sqlite.SQLiteDatabase;

import com.pelrelin.anfang.bean.ViewSettings;
import com.pelrelin.anfang.log.LogHelper;

import java.util.ArrayList;

final class InsertOperation implements WriteOperation {
    final EquipmentRepository repository;
    private final ArrayList<ViewSettings> entitys;

    InsertOperation(EquipmentRepository equipmentRepository, ArrayList<ViewSettings> equipments) {
        this.repository = equipmentRepository;
        this.entitys = equipments;
    }

    @Override
    public final void execute(SQLiteDatabase db) {
    	for (int i = 0; i < this.entitys.size(); i++) {
            ViewSettings settings = this.entitys.get(i);

            // LoadOperation mirrors this mapping. mode goes to uid, columns to type, title to
            // name, label to nickname, hint to host, maxWidth to port, tip to nathost and
            // maxHeight to natport. enabled becomes online as 1 or 0.
            db.execSQL("insert into tabel_equipment (uid , type , name , nickname , host , port , nathost , natport , online) values (?,?,?,?,?,?,?,?,?)",
                    new Object[]{Integer.valueOf(settings.mode), Integer.valueOf(settings.columns), settings.title, 
                    settings.label, settings.hint, Integer.valueOf(settings.maxWidth), settings.tip, 
                    Integer.valueOf(settings.maxHeight), Integer.valueOf(settings.enabled ? 1 : 0)});
            LogHelper.logDebug(getClass(), "insert  file is OK");
        }
    }
}
