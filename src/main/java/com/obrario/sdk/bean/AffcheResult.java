/*
 * Holds an announcement or upgrade reply: result and error strings plus an Info with title,
 * content, two URL strings and ustatus. No member sets the fields, so each getter returns null
 * until something outside fills them.
 */
package com.obrario.sdk.bean;

/**
* 公告、升级信息
*/
public class AffcheResult {
	private String result;
	private String error;
	private Info info;

	public String getResult() {
		return result;
	}

	public String getError() {
		return error;
	}

	public Info getInfo() {
		return info;
	}

	public static class Info {
		private String title;
		private String content;
		private String url;
		private String durl;
		private String ustatus;

		public String getTitle() {
			return title;
		}

		public String getContent() {
			return content;
		}

		public String getUrl() {
			return url;
		}

		public String getDurl() {
			return durl;
		}

		public String getUstatus() {
			return ustatus;
		}
	}
}
