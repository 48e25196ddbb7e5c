/*
 * Plain holder for a sdk_spread string and a url string, each with a getter and setter.
 */
package com.obrario.sdk.bean;

/**
* 推广
*/
public class GeneralizeInfo {
	
	private String sdk_spread;
	private String url;
	public String getSdk_spread() {
		return sdk_spread;
	}
	public void setSdk_spread(String sdk_spread) {
		this.sdk_spread = sdk_spread;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}

}
