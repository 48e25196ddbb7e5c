/*
 * Defines a one-method callback that hands back two strings.
 */
package com.obrario.sdk;

/**
 * 结果回调函数接口
 */
public interface ResultCallback {

	/**
	 * Success arrives as a String, not a boolean.
	 */
	public void onResult(String success, String result);
	
}
