/*
 * Wraps an xUtils HttpUtils download of a URL to a local path, reporting progress and the result
 * through the given callback.
 */
package com.obrario.sdk.activity.other;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public final class FileDownloader {
	
	// 断点续传下载，并按服务器返回的文件名保存
	private static void download(String url, String path, RequestCallBack<File> callback) {
		new HttpUtils().download(url, path, true, false, callback);
	}
}
