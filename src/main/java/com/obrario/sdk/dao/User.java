/*
 * Plain holder for one stored account. _id is set only through the three-argument constructor,
 * while name and password also have setters. The no-argument constructor leaves _id at 0 and both
 * strings null.
 */
package com.obrario.sdk.dao;

/**
 * 本地保存的账号（表 tb_logininfo 的一行）
 */
public class User {
	private int _id;
	private String username;
	private String password;

	public User() {
	}

	public User(int _id, String username, String password) {
		this._id = _id;
		this.username = username;
		this.password = password;
	}

	public int get_id() {
		return _id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
