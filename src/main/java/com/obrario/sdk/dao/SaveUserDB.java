/*
 * Keeps saved logins in two places: the latest one in the "upuser" preferences, and all of them in
 * the login table through DAOManage. addUserSave writes the preferences first. It then either
 * updates the row whose username matches or inserts a new row whose id is one past the row count.
 * getUserList and getCurrDB depend on that id rule when they read ids 1 through the count.
 */
package com.obrario.sdk.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.obrario.sdk.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 数据库持久化用户相关方法
 */
public class SaveUserDB {
	// 缓存数据库
	public void addUserSave(Context context, String username, String password) {
		// 存储当前登录数据到SharedPreferences
		setCurrInfo(context, username, password);
		User user = new User();
		user.setUsername(username);
		user.setPassword(password);
		DAOManage dao = new DAOManage(context);
		
		// A null list means the table is empty, so the loop is skipped and a new row is added.
		List<HashMap<String, String>> list = getUserList(context);
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				String tb_username = list.get(i).get("username");
				// 已存在则更新
				if (username.equals(tb_username)) {
					setSubDb(context, user);
					return;
				}
			}
		}
		// 没有就添加
		User tb_logininfo = new User(dao.getCount() + 1, username, password);

		// With 3 rows already stored, the new row gets _id 4, which keeps ids running from 1 to
		// the count.
		dao.add(tb_logininfo);

	}

	// 获取当前登录用户数据 从缓存
	public User getCurrInfo(Context context) {
		SharedPreferences sp = context.getSharedPreferences("upuser",Context.MODE_PRIVATE);
		User user = new User();

		if (sp.getString("username", null) == null) {
			user = null;
		} else {
			user.setUsername(sp.getString("username", null));
			user.setPassword(sp.getString("password", null));
		}
		return user;
	}

// 获取当前登录用户数据 从数据库
	public User getCurrDB(Context context) {
		DAOManage dao = new DAOManage(context);
		User user = null;
		if (dao.getCount() > 0) {
			// The newest row has the highest id, so with a count of 5 this reads id 5.
			user = dao.find(dao.getCount());
		}
		return user;
	}

	// 获取本地所有用户记录
	public List<HashMap<String, String>> getUserList(Context context) {
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

		DAOManage dao = new DAOManage(context);

		if (dao.getCount() != 0) {
			LogUtil.i("aaa", "max=" + dao.getCount());
			// Turns each id from 1 to getCount() into a map keyed _id, username and password, in
			// id order.
			for (int i = 1; i <= dao.getCount(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				User user = dao.find(i);
				map.put("_id", user.get_id() + "");
				map.put("username", user.getUsername());
				map.put("password", user.getPassword());
				list.add(map);
			}

		} else {
			// Callers get null, not an empty list, when there are no rows.
			return null;
		}
		return list;
	}

	// 更新数据库ing
	private void setSubDb(Context context, User user) {
		DAOManage dao = new DAOManage(context);
		if (dao.getCount() != 0) {
			// update is called once per row with the same user; the count only decides how many
			// times it runs.
			for (int i = 1; i <= dao.getCount(); i++) {
				dao.update(user);
			}
		} else {
			return;
		}
	}

	// 存储当前登录数据
	private void setCurrInfo(Context context, String username, String password) {
		// 创建SharedPreferences
		SharedPreferences sp = context.getSharedPreferences("upuser",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("username", username);
		editor.putString("password", password);
		editor.commit();

	}

}
