/*
 * Plain holder for two strings, fstatus and rate, each with a getter and setter.
 */
package com.obrario.sdk.bean;

public class FirstInfo {
	private String fstatus;
	private String rate;

	public String getFstatus() {
		return fstatus;
	}

	public void setFstatus(String fstatus) {
		this.fstatus = fstatus;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

}
