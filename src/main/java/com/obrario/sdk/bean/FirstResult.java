/*
 * Carries a result string and a FirstInfo payload under data, both read-only here.
 */
package com.obrario.sdk.bean;

/**
* 首充和折扣接口返回结果
*/
public class FirstResult {
	private String result;
	private FirstInfo data;

	public String getResult() {
		return result;
	}

	public FirstInfo getData() {
		return data;
	}
}
