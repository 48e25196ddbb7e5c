/*
 * Runs each query on table tb_logininfo through DbopenHelper. The database and any cursor are
 * opened in try-with-resources, so both are closed before each method returns.
 */
package com.obrario.sdk.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 本地账号表 tb_logininfo 的读写
 */
public class DAOManage {
	private final DbopenHelper helper;

	public DAOManage(Context context) {
		helper = new DbopenHelper(context);
	}

	public int getCount() {
		try (SQLiteDatabase db = helper.getReadableDatabase();
				Cursor cursor = db.rawQuery("select count(*) from tb_logininfo", null)) {
			// An empty result set gives 0 rather than an exception.
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		}
	}

	public void add(User user) {
		try (SQLiteDatabase db = helper.getWritableDatabase()) {
			db.execSQL("insert into tb_logininfo(_id, username, password) values(?, ?, ?)",
					new Object[] { user.get_id(), user.getUsername(), user.getPassword() });
		}
	}

	/**
	 * 按 _id 查找，没有时返回 null
	 */
	public User find(int _id) {
		try (SQLiteDatabase db = helper.getReadableDatabase();
				Cursor cursor = db.rawQuery("select _id, username, password from tb_logininfo where _id = ?",
						new String[] { String.valueOf(_id) })) {
			// The select lists its columns in the order the User constructor takes them: _id,
			// username, password.
			return cursor.moveToFirst() ? new User(cursor.getInt(0), cursor.getString(1), cursor.getString(2)) : null;
		}
	}

	/**
	 * 按用户名更新密码
	 */
	public void update(User user) {
		try (SQLiteDatabase db = helper.getWritableDatabase()) {
			// Matches on username, not _id, so every row with that name gets the new password;
			// when no row matches, nothing changes.
			db.execSQL("update tb_logininfo set password = ? where username = ?",
					new Object[] { user.getPassword(), user.getUsername() });
		}
	}
}
