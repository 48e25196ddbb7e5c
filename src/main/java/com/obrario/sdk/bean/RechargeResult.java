/*
 * Holds a payment or order reply: result and error strings and a nested Userinfo with amount, id,
 * price, body and order_time as strings. Neither class sets its own fields, so values stay null
 * until filled from outside.
 */
package com.obrario.sdk.bean;

/**
* 支付、生成订单接口返回结果
*/
public class RechargeResult {
	private String result;
	private String error;
	private Userinfo userinfo;

	public String getResult() {
		return result;
	}

	public String getError() {
		return error;
	}

	public Userinfo getUserinfo() {
		return userinfo;
	}

	public static class Userinfo {
		private String amount;
		private String id;
		private String price;
		private String body;
		private String order_time;

		public String getAmount() {
			return amount;
		}

		public String getId() {
			return id;
		}

		public String getPrice() {
			return price;
		}

		public String getBody() {
			return body;
		}

		public String getOrder_time() {
			return order_time;
		}
	}
}
