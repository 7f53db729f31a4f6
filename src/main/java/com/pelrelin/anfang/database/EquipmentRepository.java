/*
 * Equipment list cache built on EquipmentDbHelper. Each public method builds one operation object,
 * hands it to runQuery or runWrite, and reads that object's result field afterwards.
 */
package com.pelrelin.anfang.database;

import android.content.Context;

import com.pelrelin.anfang.bean.ViewSettings;
import com.pelrelin.anfang.log.LogHelper;

import java.util.ArrayList;

public final class EquipmentRepository {
	Context context;
	private EquipmentDbHelper dbHelper;

	public EquipmentRepository(Context context) {
		this.dbHelper = EquipmentDbHelper.getInstance(context);
		this.context = context;
	}

	public final void clearAll() {
		LogHelper.logDebug(getClass(), "delCache");
		ClearOperation clearOperation = new ClearOperation(this);
		this.dbHelper.runWrite(clearOperation);
	}

	/**
	 * A null or empty list leaves the table as it is. Clearing and inserting are two separate
	 * transactions, so a failed insert leaves the table empty.
	 */
	public final void replaceAll(ArrayList<ViewSettings> equipments) {
		if ((equipments != null) && (equipments.size() > 0)) {
			clearAll();
			InsertOperation insertOperation = new InsertOperation(this,
					equipments);
			this.dbHelper.runWrite(insertOperation);
		}
	}

	public final boolean isOnline(String name) {
		LogHelper.logDebug(getClass(), "getEquimentOnline");
		QueryOnlineOperation queryOnlineOperation = new QueryOnlineOperation(
				this, name);
		this.dbHelper.runQuery(queryOnlineOperation);
		// result stays null when no row has this name or when the query threw; both cases report
		// offline.
		if (queryOnlineOperation.result != null) {
			return ((Boolean) queryOnlineOperation.result).booleanValue();
		}
		return false;
	}

	public final ArrayList<ViewSettings> loadAll() {
		QueryOperation loadOperation = new LoadOperation(this);
		this.dbHelper.runQuery(loadOperation);
		if (loadOperation.result != null) {
			return (ArrayList<ViewSettings>) loadOperation.result;
		}
		return new ArrayList<ViewSettings>();
	}
}
