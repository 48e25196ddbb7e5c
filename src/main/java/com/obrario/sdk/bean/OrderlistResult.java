/*
 * Wraps a list of OrderInfo under orderlist, readable only through its getter.
 */
package com.obrario.sdk.bean;

import java.util.ArrayList;

/**
* 订单列表接口返回结果
*/
public class OrderlistResult {
	private ArrayList<OrderInfo> orderlist;

	public ArrayList<OrderInfo> getOrderlist() {
		return orderlist;
	}
}
