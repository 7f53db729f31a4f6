/*
 * Query step that reads every tabel_equipment row back into a ViewSettings, reversing the column
 * mapping used by InsertOperation. It marks the current device by comparing each name with the one
 * EquipmentManager.getEquipmentName gives. The list goes into result for
 * EquipmentRepository.loadAll. The cursor is kept in the inherited field so runQuery closes it.
 */
package com.pelrelin.anfang.database;

import android.database.sqlite.SQLiteDatabase;

import com.pelrelin.anfang.EquipmentManager;
import com.pelrelin.anfang.bean.ViewSettings;

import java.util.ArrayList;

final class LoadOperation extends QueryOperation {
	final EquipmentRepository repository;

	LoadOperation(EquipmentRepository equipmentRepository) {
		repository =equipmentRepository;
	}

	@Override
	public final void execute(SQLiteDatabase db) {
		String equipmentName = EquipmentManager.getEquipmentName(repository.context);
		ArrayList<ViewSettings> list = new ArrayList<ViewSettings>();
		this.cursor = db
				.rawQuery("select * from tabel_equipment", null);
		while ((this.cursor != null) && (this.cursor.moveToNext())) {
			ViewSettings item = new ViewSettings();
			((ViewSettings) item).title = this.cursor.getString(this.cursor
					.getColumnIndex("name"));
			((ViewSettings) item).label = this.cursor.getString(this.cursor
					.getColumnIndex("nickname"));
			((ViewSettings) item).mode = this.cursor.getInt(this.cursor
					.getColumnIndex("uid"));
			((ViewSettings) item).columns = this.cursor
					.getInt(this.cursor.getColumnIndex("type"));
			((ViewSettings) item).hint = this.cursor
					.getString(this.cursor.getColumnIndex("host"));
			((ViewSettings) item).maxWidth = this.cursor
					.getInt(this.cursor.getColumnIndex("port"));
			((ViewSettings) item).tip = this.cursor
					.getString(this.cursor.getColumnIndex("nathost"));
			((ViewSettings) item).maxHeight = this.cursor
					.getInt(this.cursor.getColumnIndex("natport"));
			((ViewSettings) item).enabled = (this.cursor
					.getInt(this.cursor.getColumnIndex("online")) > 0);
			// 当前设备：在线为1，离线为2；其他设备为0
			if (((ViewSettings) item).title.equals(equipmentName)) {
				if (((ViewSettings) item).enabled) {
					((ViewSettings) item).offset = 1;
				} else {
					((ViewSettings) item).offset = 2;
				}
			} else {
				((ViewSettings) item).offset = 0;
			}
			list.add((ViewSettings) item);
		}
		// result is set only after the loop finishes. An exception on any row, such as a null name
		// reaching equals, leaves result null, and loadAll then returns an empty list.
		this.result = (list);
	}
}
