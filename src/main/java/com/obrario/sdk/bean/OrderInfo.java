/*
 * One order record kept entirely as strings, including money, payment, status and time, so any
 * arithmetic or comparison needs parsing by the caller. The getters mirror the underscored field
 * names exactly, as in getTrade_sn and getPay_value.
 */
package com.obrario.sdk.bean;

/**
* 订单
*/
public class OrderInfo {
	private String trade_sn;
	private String userid;
	private String username;
	private String contactname;
	private String money;
	private String payment;
	private String addtime;
	private String pay_id;
	private String pay_type;
	private String status;
	private String pay_value;

	public String getTrade_sn() {
		return trade_sn;
	}

	public String getUserid() {
		return userid;
	}

	public String getUsername() {
		return username;
	}

	public String getContactname() {
		return contactname;
	}

	public String getMoney() {
		return money;
	}

	public String getPayment() {
		return payment;
	}

	public String getAddtime() {
		return addtime;
	}

	public String getPay_id() {
		return pay_id;
	}

	public String getPay_type() {
		return pay_type;
	}

	public String getStatus() {
		return status;
	}

	public String getPay_value() {
		return pay_value;
	}
}
