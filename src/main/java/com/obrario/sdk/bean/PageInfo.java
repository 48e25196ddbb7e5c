/*
 * Holds paging values, the current page and a count, both as strings with plain getters and
 * setters.
 */
package com.obrario.sdk.bean;

/**
* 分页信息实体类
*/
public class PageInfo {
	private String currpage;
	private String count;

	public String getCurrpage() {
		return currpage;
	}

	public void setCurrpage(String currpage) {
		this.currpage = currpage;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
