/*
 * Opens the gameinfo.db SQLite database at schema version 1 and, when it is first created, builds
 * the tb_logininfo table of saved usernames and passwords.
 */
package com.obrario.sdk.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 创建本地数据库表
 */
public class DbopenHelper extends SQLiteOpenHelper {
	private static final String DBNAME = "gameinfo.db";
	private static final int VERSION = 1;

	public DbopenHelper(Context context) {
		super(context, DBNAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Both text columns are not null, so inserting a row without a username or password fails.
		String sql = "create table tb_logininfo(_id integer primary key, username varchar(20) not null, password varchar(20) not null);";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
