/*
 * SQLiteOpenHelper that runs one caller-supplied SQL statement when the database is first created.
 * The shorter constructors chain down to the full one, defaulting to no cursor factory and version
 * 1.
 */
package com.pelrodex;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	private String createTable = "";

	public DatabaseHelper(Context context, String dbName, SQLiteDatabase.CursorFactory factory, int version, String createTable) {
		super(context, dbName, factory, version);
		this.createTable = createTable;

	}

	public DatabaseHelper(Context context, String dbName, int version, String createTable) {
		this(context, dbName, null, version, createTable);
	}

	public DatabaseHelper(Context context, String dbName, String createTable) {
		this(context, dbName, VERSION, createTable);
	}

	public static final int VERSION = 1;

	@Override
	public void onCreate(SQLiteDatabase sqlitedb) {
		// 创建建表数据
		sqlitedb.execSQL(createTable);
	}

	/**
	 * Empty, so raising the version leaves the existing schema and data untouched.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
