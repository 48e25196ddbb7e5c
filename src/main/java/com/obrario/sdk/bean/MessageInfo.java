/*
 * One message with id, subject, content, status and input time, all kept as strings and exposed
 * only through getters.
 */
package com.obrario.sdk.bean;

/**
* 消息
*/
public class MessageInfo {
	private String id;
	private String subject;
	private String content;
	private String status;
	private String inputtime;

	public String getId() {
		return id;
	}

	public String getSubject() {
		return subject;
	}

	public String getContent() {
		return content;
	}

	public String getStatus() {
		return status;
	}

	public String getInputtime() {
		return inputtime;
	}
}
