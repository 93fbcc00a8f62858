/*
 * Opens or creates the APP.DB file at schema version 1 and creates the history and news tables. An
 * upgrade only re-runs the create statements.
 */
package app.callhistory;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class HistoryDatabaseHelper extends SQLiteOpenHelper {
	private static final int DEFAULT_VERSION = 1;

	public HistoryDatabaseHelper(Context context) {
		super(context, "APP.DB", null, DEFAULT_VERSION);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		// "if not exists" lets onUpgrade call this again without failing on existing tables, and
		// existing columns are left unaltered.
		db.execSQL("create table if not exists history(_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT NOT NULL, tags TEXT, region TEXT, type INTEGER, avatar TEXT, oss TEXT, time  INTEGER);");
		db.execSQL("create table if not exists news(_id INTEGER PRIMARY KEY AUTOINCREMENT, date TEXT, title TEXT, text TEXT, status INTEGER);");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}
}
