/*
 * Wraps one GeneralizeInfo under the field res, exposed only through its getter.
 */
package com.obrario.sdk.bean;

/**
* 推广接口返回结果
*/
public class GeneralizeResult {
	private GeneralizeInfo res;

	public GeneralizeInfo getRes() {
		return res;
	}
}
