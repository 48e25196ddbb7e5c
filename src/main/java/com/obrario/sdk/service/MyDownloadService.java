/*
 * Hands out one process-wide FileDownloader and starts this service each time one is requested;
 * the service offers no binding and does no work of its own.
 */
package com.obrario.sdk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.obrario.sdk.activity.other.FileDownloader;

/**
 *  ============================
 *  后台运行程序：
 *      下载
 *  ============================
 * */
public class MyDownloadService extends Service {

    private static FileDownloader downloadHelper = null;

    @Override
	public IBinder onBind(Intent intent) {
		return null;
	}

    public MyDownloadService() {
    }

    /**
     * 只得到一个下载实体
     * @param	context
     *      上下文
     * @return	downloadHelper
     *      下载实体
     * */
    public static FileDownloader obtainDownloadHelper(Context context) {
		// Created lazily on the first call and kept in a static field, so every later caller gets
		// the same instance.
		if (downloadHelper == null)
			downloadHelper = new FileDownloader();
		Intent intent = new Intent(context, MyDownloadService.class);
		context.startService(intent);
		return downloadHelper;
	}
}
