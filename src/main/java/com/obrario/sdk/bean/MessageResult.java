/*
 * Carries a result string, a mesid string and the list of MessageInfo items, all read-only.
 */
package com.obrario.sdk.bean;

import java.util.List;

/**
* 消息接口返回结果
*/
public class MessageResult {
	private String result;
	private String mesid;
	private List<MessageInfo> list;

	public String getResult() {
		return result;
	}

	public String getMesid() {
		return mesid;
	}

	public List<MessageInfo> getList() {
		return list;
	}
}
