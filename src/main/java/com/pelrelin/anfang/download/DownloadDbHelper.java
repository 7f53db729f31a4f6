/*
 * Process-wide SQLite helper for download.db, which records downloads per account in
 * table_download. A row is identified by uid together with savePath. The status, size and
 * percentage updates, the existence check and the list load take the signed-in account's uid from
 * AccountHelper at call time. deleteDownload instead uses the uid stored in the item. Each method
 * opens the database itself through getReadableDatabase or getWritableDatabase.
 */
package com.pelrelin.anfang.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelrelin.anfang.MyApplication;
import com.pelrelin.anfang.account.session.AccountHelper;

import java.util.ArrayList;
import java.util.List;

public final class DownloadDbHelper extends SQLiteOpenHelper {
	  private static volatile DownloadDbHelper mHelper = null;
	  /**
	   * Captured once when the class loads; the helper and every AccountHelper lookup use this
	   * context.
	   */
	  private static Context mContext = MyApplication.getInstance();

	  private DownloadDbHelper()
	  {
	    super(mContext, "download.db", null, 1);
	  }

	  public static synchronized DownloadDbHelper getInstance() {
	    if (mHelper == null) {
	      mHelper = new DownloadDbHelper();
	    }
	    return mHelper;
	  }

	  /**
	   * Only the fixed column names passed by updateStatus, updateSize and updatePercentage are
	   * concatenated into the SQL. The value, account uid and savePath are bound. An update that
	   * matches no row changes nothing and raises no error.
	   */
	  private void updateColumn(String column, Object value, DownloadItem item) {
	    SQLiteDatabase db = getWritableDatabase();
	    String uid = AccountHelper.getInstance(mContext).getAccountUid();
	    db.execSQL("UPDATE table_download set " + column + " = ?  where uid = ?  and savePath = ?", new Object[] { value, uid, item.getSavePath() });
	  }

	  /**
	   * Inserts without checking for an existing row, so calling hasDownload first avoids two rows
	   * with the same uid and savePath. Returns the new row id, or -1 when SQLiteDatabase.insert
	   * fails.
	   */
	  public final long insertDownload(DownloadItem item) {
	    SQLiteDatabase db = getWritableDatabase();
	    ContentValues values = new ContentValues();
	    values.put("uid", item.getUid());
	    values.put("downloadId", Integer.valueOf(item.getDownloadId()));
	    values.put("filePath", item.getFilePath());
	    values.put("fileType", Integer.valueOf(item.getFileType()));
	    values.put("ext", item.getExt());
	    values.put("fileName", item.getFileName());
	    values.put("savePath", item.getSavePath());
	    values.put("iconResourceId", Integer.valueOf(item.getIconResourceId()));
	    values.put("fileStatus", Integer.valueOf(item.getFileStatus()));
	    values.put("fileSize", Long.valueOf(item.getFileSize()));
	    values.put("filePercentage", Integer.valueOf(item.getFilePercentage()));
	    return db.insert("table_download", null, values);
	  }

	  public final void updateStatus(DownloadItem item, int status) {
	    updateColumn("fileStatus", Integer.valueOf(status), item);
	  }

	  public final void updateSize(DownloadItem item, long size) {
	    updateColumn("fileSize", Long.valueOf(size), item);
	  }

	  /**
	   * True when at least one row of the current account has this savePath.
	   */
	  public final boolean hasDownload(String savePath) {
	    boolean bool = true;
	    SQLiteDatabase db = getReadableDatabase();
	    String uid = AccountHelper.getInstance(mContext).getAccountUid();
	    Cursor cursor = db.rawQuery("SELECT * FROM table_download where savePath  =?  and uid =? ", new String[] { savePath, uid });
	    if ((cursor != null) && (cursor.moveToNext())){
	      cursor.close();
	    
	    }else {
	      cursor.close();
	      bool = false;
	    }
	    return bool;
	  }

	  /**
	   * Builds a fresh DownloadItem through its setters for each row of the current account, in
	   * cursor order. A null account uid becomes the text null in the query.
	   */
	  public final List loadAll() {
	    String uid = AccountHelper.getInstance(mContext).getAccountUid();
	    SQLiteDatabase db = getReadableDatabase();
	    Cursor cursor = db.rawQuery("SELECT * FROM table_download where uid = ?", new String[] { String.valueOf(uid) });
	    Object list = new ArrayList();
	    while ((cursor != null) && (cursor.moveToNext())) {
	      DownloadItem item = new DownloadItem();
	      item.setUid(cursor.getString(cursor.getColumnIndex("uid")));
	      item.setDownloadId(cursor.getInt(cursor.getColumnIndex("downloadId")));
	      item.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
	      item.setFileType(cursor.getInt(cursor.getColumnIndex("fileType")));
	      item.setExt(cursor.getString(cursor.getColumnIndex("ext")));
	      item.setFileName(cursor.getString(cursor.getColumnIndex("fileName")));
	      item.setSavePath(cursor.getString(cursor.getColumnIndex("savePath")));
	      item.setIconResourceId(cursor.getInt(cursor.getColumnIndex("iconResourceId")));
	      item.setFileStatus(cursor.getInt(cursor.getColumnIndex("fileStatus")));
	      item.setFileSize(cursor.getLong(cursor.getColumnIndex("fileSize")));
	      item.setFilePercentage(cursor.getInt(cursor.getColumnIndex("filePercentage")));
	      ((List)list).add(item);
	    }
	    return (List)list;
	  }

	  /**
	   * Deletes by the uid stored in the item rather than the current account's uid, so an item
	   * loaded under another account can still be removed.
	   */
	  public final void deleteDownload(DownloadItem item) {
	    String uid = item.getUid();
	    String savePath = item.getSavePath();
	    SQLiteDatabase db = getWritableDatabase();
	    StringBuilder sql = new StringBuilder("DELETE FROM table_download where ").append("savePath").append(" = ?  and ");
	    db.execSQL(sql.append("uid = ? ").toString(), new Object[] { savePath, uid });
	  }

	  public final void updatePercentage(DownloadItem item, int percentage)
	  {
	    updateColumn("filePercentage", Integer.valueOf(percentage), item);
	  }

	  @Override
	  public final void onCreate(SQLiteDatabase db) {
	    db.execSQL("CREATE TABLE IF NOT EXISTS table_download (_id integer primary key autoincrement, uid varchar(100), downloadId int, filePath varchar(256), fileType int, ext varchar(10), fileName varchar(256), savePath varchar(256), iconResourceId int, fileStatus int, fileSize long, filePercentage int)");
	  }

	  /**
	   * Both downgrade and upgrade drop and recreate the table, so any version change discards
	   * every recorded download.
	   */
	  @Override
	  public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    db.execSQL("DROP TABLE IF EXISTS table_download");
	    db.execSQL("CREATE TABLE IF NOT EXISTS table_download (_id integer primary key autoincrement, uid varchar(100), downloadId int, filePath varchar(256), fileType int, ext varchar(10), fileName varchar(256), savePath varchar(256), iconResourceId int, fileStatus int, fileSize long, filePercentage int)");
	  }

	  @Override
	  public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    db.execSQL("DROP TABLE IF EXISTS table_download");
	    db.execSQL("CREATE TABLE IF NOT EXISTS table_download (_id integer primary key autoincrement, uid varchar(100), downloadId int, filePath varchar(256), fileType int, ext varchar(10), fileName varchar(256), savePath varchar(256), iconResourceId int, fileStatus int, fileSize long, filePercentage int)");
	  }
}
