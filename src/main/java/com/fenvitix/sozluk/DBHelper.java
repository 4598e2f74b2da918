/*
 * Serves the bundled dictionary for prefix suggestions and exact lookups in both directions.
 * createDataBase copies the asset into the databases folder once, openDataBase opens that copy
 * read-only, and every query then runs through column on that shared handle.
 */
package com.fenvitix.sozluk;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DBHelper extends SQLiteOpenHelper {
	// The folder that also holds the history file dichistoryv4.dat.
	private static final String DB_PATH = "/data/data/com.fenvitix.sozluk/databases/";
	// The prepackaged dictionary in assets: table words (tr, en), one row per pair.
	private static final String DB_NAME = "sozluk.db";
	private final Context context;
	private SQLiteDatabase db;

	public DBHelper(Context context) {
		super(context, DB_NAME, null, 1);
		this.context = context;
	}

	// Copies the dictionary from assets on the first start.
	public void createDataBase() throws IOException {
		// An existing file is never overwritten, so a changed asset reaches a device only after
		// its copy is deleted.
		File file = new File(DB_PATH + DB_NAME);
		if (file.exists())
			return;
		file.getParentFile().mkdirs();
		InputStream in = context.getAssets().open(DB_NAME);
		OutputStream out = new FileOutputStream(file);
		byte[] buffer = new byte[1024];
		int length;
		while ((length = in.read(buffer)) > 0)
			out.write(buffer, 0, length);
		out.close();
		in.close();
	}

	/**
	 * Must run after createDataBase and before any query, since column reads db and fails while db
	 * is still null.
	 */
	public void openDataBase() throws SQLException {
		db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READONLY);
	}

	@Override
	public synchronized void close() {
		if (db != null)
			db.close();
		super.close();
	}

	public ArrayList<String> getSuggestionsTR2EN(String query) {
		// The query is bound as a parameter with '%' appended in SQL, so an empty query matches
		// every row, and % or _ typed by the user act as wildcards.
		return column("SELECT DISTINCT tr FROM words WHERE tr LIKE ? || '%'", query);
	}

	public ArrayList<String> getSuggestionsEN2TR(String query) {
		return column("SELECT DISTINCT en FROM words WHERE en LIKE ? || '%'", query);
	}

	// A word with several meanings shows them all, comma separated.
	public String getMeaningTR2EN(String word) {
		// With no matching row the list is empty and the result is an empty string.
		return TextUtils.join(", ", column("SELECT en FROM words WHERE tr = ?", word));
	}

	public String getMeaningEN2TR(String word) {
		return TextUtils.join(", ", column("SELECT tr FROM words WHERE en = ?", word));
	}

	private ArrayList<String> column(String sql, String value) {
		ArrayList<String> result = new ArrayList<String>();
		Cursor c = db.rawQuery(sql, new String[] { value });
		while (c.moveToNext())
			result.add(c.getString(0));
		c.close();
		return result;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
