/*
 * Builds a request sign from the key=value pairs in key order joined by "&". The app key is
 * appended with no separator, and the whole string goes through Md5Util.md5.
 */
package com.obrario.sdk.biz;

import com.obrario.sdk.util.LogUtil;
import com.obrario.sdk.util.Md5Util;

import java.util.TreeMap;

public final class SignGenerator {
	
	public static String generateSign(String appkey, TreeMap<String, String> map) {
		StringBuilder str = new StringBuilder();
		
		for (String key : map.keySet()) {
			str.append(key + "=" + map.get(key) + "&");
		}
		
		// Removes the trailing "&"; with an empty map there is nothing to remove and
		// deleteCharAt(-1) throws.
		str.deleteCharAt(str.length() - 1);
		
		// appkey 不写入日志
		LogUtil.i("generate_sign", "signStr=" + str.toString());
		
		str.append(appkey);
		
		return Md5Util.md5(str.toString());
	}
}
