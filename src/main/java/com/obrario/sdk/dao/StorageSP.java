/*
 * Reads and writes three private preference files: "kw_upgrade" for an upgrade notice,
 * "kw_affiche" for an announcement, and "kw_userinfo" for the logged-in user's fields. Each save
 * writes all of its fields and commits them together. The getters fill maps with null for any key
 * that was never written. Login state rests on sessionid alone, so clearing "kw_userinfo" logs the
 * user out, while upDataUserInfo merges new values into what the file already holds.
 */
package com.obrario.sdk.dao;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class StorageSP {
	
	//保存升级数据信息
	public void saveUpgradeInfo(Context context, boolean isHaveUp,
			String upContent, String upUrl, String type) {
		// 创建SharedPreferences
		SharedPreferences sp = context.getSharedPreferences("kw_upgrade",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Stored as a boolean so that getIsHaveUp can default to false when nothing was saved.
		editor.putBoolean("isHaveUp", isHaveUp);
		editor.putString("upContent", upContent);
		editor.putString("upUrl", upUrl);
		editor.putString("type", type);
		editor.commit();
	}

	/**
	 * Opens the same file by name on every call, and the getters below call it again for each key.
	 */
	private SharedPreferences getUpgradeInfo(Context context) {

		return context.getSharedPreferences("kw_upgrade", Context.MODE_PRIVATE);
	}

	// 获取升级数据
	public boolean getIsHaveUp(Context context) {
		return getUpgradeInfo(context).getBoolean("isHaveUp", false);
	}

	// 注，升级数据类型为String的都在这，因为这样需要存储和获取的都在这里，Map更方便
	public Map<String, String> getUpInfo(Context context) {
		// A value is null when it was never saved, so callers should check before using it.
		Map<String, String> map = new HashMap<String, String>();
		map.put("upContent", getUpgradeInfo(context).getString("upContent",
				null));
		map.put("upUrl", getUpgradeInfo(context)
				.getString("upUrl", null));
		map.put("type", getUpgradeInfo(context)
				.getString("type", null));
		return map;
	}
	
	//保存公告数据
	public void saveAfficheInfo(Context context, boolean isHaveAf,
			String afTitle, String afContent, String afUrl) {
		// 创建SharedPreferences
		SharedPreferences sp = context.getSharedPreferences("kw_affiche",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isHaveAf", isHaveAf);
		editor.putString("afTitle", afTitle);
		editor.putString("afContent", afContent);
		editor.putString("afUrl", afUrl);
		editor.commit();
	}

	private SharedPreferences getAfficheInfo(Context context) {

		return context.getSharedPreferences("kw_affiche", Context.MODE_PRIVATE);
	}

	// 获取公告数据
	public boolean getIsHaveAf(Context context) {
		return getAfficheInfo(context).getBoolean("isHaveAf", false);
	}

	// 注，公告数据类型为String的都在这，因为这样需要存储和获取的都在这里，Map更方便
	public Map<String, String> getAfinfo(Context context) {
		Map<String, String> map = new HashMap<String, String>();
		// Same shape as getUpInfo: a key that is missing gives a null entry.
		map.put("afTitle", getAfficheInfo(context).getString("afTitle", null));
		map.put("afContent",
				getAfficheInfo(context).getString("afContent", null));

		map.put("afUrl", getAfficheInfo(context).getString("afUrl", null));
		return map;
	}
	
	// 存储当前登录用户数据
	public void saveCurrentUserInfo(Context context, String username,
			String mobile, String userid, String amount, String sessionid, String headimg, String title) {
		// 创建SharedPreferences
		SharedPreferences sp = context.getSharedPreferences("kw_userinfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("username", username);
		// An empty mobile is stored as "未绑定", which isBindMobile treats as unbound; mobile and
		// amount must not be null here, because equals is called on them.
		editor.putString("mobile", mobile.equals("") ? "未绑定" : mobile);
		editor.putString("userid", userid);
		// An empty amount becomes "0", so a balance saved through this method is never the empty
		// string.
		editor.putString("amount", amount.equals("") ? "0" : amount);
		editor.putString("sessionid", sessionid);
		editor.putString("headimg", headimg);
		editor.putString("title", title);
		editor.commit();
	}

	// 清除当前登录用户
	public void clearCurrentUserInfo(Context context) {
		SharedPreferences sp = context.getSharedPreferences("kw_userinfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Removes every key in "kw_userinfo", sessionid included, so isHaveLoginUser then returns
		// false.
		editor.clear();
		editor.commit();
	}

	/*
	 * 判断有无登录用户
	 * 此处主要判断sessionid
	 */
	public boolean isHaveLoginUser(Context context) {
		SharedPreferences sp = context.getSharedPreferences("kw_userinfo",
				Context.MODE_PRIVATE);
		// Only sessionid is checked, so a file that has a username but no sessionid counts as no
		// login.
		return sp.getString("sessionid", null) == null ? false : true;
	}

	// 获取当前登录用户信息方法
	public Map<String, String> getCurrentUserInfo(Context context) {
		Map<String, String> userinfo = new HashMap<String, String>();
		SharedPreferences sp = context.getSharedPreferences("kw_userinfo",
				Context.MODE_PRIVATE);
		userinfo.put("username", sp.getString("username", null));
		userinfo.put("mobile", sp.getString("mobile", null));
		userinfo.put("userid", sp.getString("userid", null));
		userinfo.put("amount", sp.getString("amount", null));
		userinfo.put("sessionid", sp.getString("sessionid", null));
		userinfo.put("headimg", sp.getString("headimg", null));
		userinfo.put("title", sp.getString("title", null));
		return userinfo;
	}

	// 更新用户余额信息
	public void upDataUserAmount(Context context, String amount) {
		SharedPreferences sp = context.getSharedPreferences("kw_userinfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Only amount changes; the other user fields stay as they were.
		editor.putString("amount", amount);
		editor.commit();
	}

	// 更新手机信息
	public void upDataUserMobile(Context context, String mobile) {
		// 更新SharedPreferences
		SharedPreferences sp = context.getSharedPreferences("kw_userinfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("mobile", mobile);
		editor.commit();
	}

	public boolean isBindMobile(Context context) {
		Map<String, String> userinfomap = getCurrentUserInfo(context);
		String mobilestr = userinfomap.get("mobile");
		
		// Three cases mean no bound phone: no value at all, the "未绑定" marker written by
		// saveCurrentUserInfo, or an empty string that upDataUserMobile or upDataUserInfo could
		// store.
		if ((mobilestr == null) || mobilestr.equals("未绑定")
				|| (mobilestr.equals("")))
		{
			return false;
		}
		return true;
	}

	// 更新当前用户信息方法用户输入完M_username可能需要更新当前用户的数据
	public void upDataUserInfo(Context context, String username,
			String mobile, String userid, String amount, String sessionid, String headimg, String title) {
		// 更新SharedPreferences
		SharedPreferences sp = context.getSharedPreferences("kw_userinfo",
				Context.MODE_PRIVATE);
		// For example, passing only a new amount "20" rewrites amount and writes every other field
		// back unchanged; an empty string is not null, so it does replace the old value.
		SharedPreferences.Editor editor = sp.edit();
		// 原则：新不为空，则按新数据替换，如果新为空，则保持旧数据
		editor.putString("username",
				username == null ? getCurrentUserInfo(context).get("username")
						: username);
		editor.putString("mobile",
				mobile == null ? getCurrentUserInfo(context).get("mobile")
						: mobile);
		editor.putString("userid",
				userid == null ? getCurrentUserInfo(context).get("userid")
						: userid);
		editor.putString("amount",
				amount == null ? getCurrentUserInfo(context).get("amount")
						: amount);
		editor.putString("sessionid",
				sessionid == null ? getCurrentUserInfo(context).get("sessionid")
						: sessionid);
		editor.putString("headimg",
				headimg == null ? getCurrentUserInfo(context).get("headimg")
						: headimg);
		editor.putString("title",
				title == null ? getCurrentUserInfo(context).get("title")
						: title);
		// All seven keys are written in one commit, so every read-back above sees the values from
		// before this update.
		editor.commit();
	}

	// 清除用户信息
	public void clearCurrentUserinfo(Context context) {
		// 更新SharedPreferences
		SharedPreferences sp = context.getSharedPreferences("kw_userinfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Does the same as clearCurrentUserInfo; the two names differ only in letter case.
		editor.clear();
		editor.commit();
	}

}
