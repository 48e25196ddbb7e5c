/*
 * Holds an account reply: result and error strings plus a nested UserInfo with name, mobile, user
 * id, amount, session id, head image and title, all strings.
 */
package com.obrario.sdk.bean;

/**
* 账号接口返回结果
*/
public class UserResult {
	private String result;
	private String error;
	private UserInfo userInfo;

	public String getResult() {
		return result;
	}

	public String getError() {
		return error;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	/**
	 * Offers getters only, so every field stays null unless something outside the class assigns
	 * it.
	 */
	public static class UserInfo {
		private String username;
		private String mobile;
		private String userid;
		private String amount;
		private String sessionid;
		private String headimg;
		private String title;

		public String getUsername() {
			return username;
		}

		public String getMobile() {
			return mobile;
		}

		public String getUserid() {
			return userid;
		}

		public String getAmount() {
			return amount;
		}

		public String getSessionid() {
			return sessionid;
		}

		public String getHeadimg() {
			return headimg;
		}

		public String getTitle() {
			return title;
		}
	}
}
