/*
 * Wraps the app's SQLite database for call-history and news rows. Every method reads the public
 * database field directly, so it must already hold an open database. hasNumber and queryNews read
 * rows, and insertHistory and insertNews add them.
 */
package app.callhistory;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库操作
 */
public final class HistoryDao {
	public HistoryDatabaseHelper dbHelper;
	public SQLiteDatabase database;

	/**
	 * The helper and database are assigned by the caller.
	 *
	 * @param context
	 */
	public HistoryDao(Context context) {
	}

	/**
	 * 存在
	 *
	 * @param nf
	 */
	public final boolean hasNumber(String nf) {
		String tn = "history";
		String[] columns = {"_id", "number", "tags", "region", "avatar", "type", "oss"};
		// Only the row count matters here. No row data is read, and the cursor is closed on both
		// paths.
		Cursor cursor = database.query(tn, columns, "number= ?", new String[]{nf}, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				cursor.close();
				return true;
			}
			cursor.close();
		}
		return false;
	}

	/**
	 * Новостная лента
	 */
	public final Cursor queryNews() {
		// Returns only rows with status 0, newest first, positioned on the first row, and the
		// caller closes it.
		Cursor cursor = database.query("news", new String[]{"_id", "date", "title", "text", "status"}, "status= ?", new String[]{String.valueOf(0)}, null, null, "_id DESC");
		if (cursor != null) {cursor.moveToFirst();}
		return cursor;
	}

	/**
	 * 添加数据
	 */
	public final void insertHistory(String num, String tag, String city, String av, int type, String opr) {
		ContentValues cv = new ContentValues();
		cv.put("number", num);
		cv.put("tags", tag);
		cv.put("region", city);
		cv.put("oss", opr);
		cv.put("avatar", av);
		cv.put("type", type);
		// Time is stored in whole seconds, so 5999 ms becomes 5.
		cv.put("time", System.currentTimeMillis()/1000);
		// insert returns -1 rather than throwing on a constraint failure, such as a null number.
		database.insert("history", null, cv);		
	}

	/**
	 * Новость в базу
	 */
	public final void insertNews(int id, String date, String title, String text) {
		try {
			ContentValues cv = new ContentValues();
			// The caller supplies _id, so inserting an id that already exists fails and leaves the
			// stored row as it was.
			cv.put("_id", id);
			cv.put("date", date);
			cv.put("title", title);
			cv.put("text", text);
			cv.put("status", 0);
			database.insert("news", null, cv);			
		} catch (Exception e) {
			
		}
	}
	
}
