/*
 * Sends one blocking form POST per call through HttpURLConnection. The body is written as UTF-8,
 * and the whole reply is read into memory and decoded as UTF-8. Any exception along the way is
 * logged and turns into null.
 */
package com.obrario.sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 *  ============================
 *  同步HTTP请求，须在非主线程调用
 *  ============================
 * */
public final class HttpUtil {

	/**
	 * POSTs the body as a form and returns the response text, or null when the request fails.
	 */
	public static String post(String url, String body) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body.getBytes("UTF-8"));
			}
			// getInputStream throws for an error status, so such replies also come back as null.
			try (InputStream in = conn.getInputStream()) {
				ByteArrayOutputStream text = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				// read returns -1 at end of stream and, with a 4096-byte buffer, never 0, so the
				// loop ends only there.
				for (int n; (n = in.read(buffer)) > 0; ) {
					text.write(buffer, 0, n);
				}
				return text.toString("UTF-8");
			}
		} catch (Exception e) {
			LogUtil.i("HttpUtil", "post failed: " + e);
			return null;
		}
	}
}
