/*
 * Stand-in for xUtils 2's HttpUtils (com.lidroid.xutils), which no registry serves: the members this
 * project calls, doing the real work. send() POSTs the body parameters as a UTF-8 form on a thread
 * of its own; download() writes the answer to a file and reports progress. Every callback arrives on
 * the main looper: onStart at once, then onLoading, onSuccess with the answer, or onFailure when no
 * answer comes or the server answers with an HTTP error.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * In this stub send returns nothing. In xUtils it returns an HttpHandler that the caller can
     * use to cancel the request.
     */
    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
            final RequestCallBack<T> callBack) {
        callBack.onStart();
        new Thread(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                try {
                    HttpURLConnection conn = open(url);
                    conn.setRequestMethod(method.name());
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(params.toFormBody().getBytes("UTF-8"));
                    }
                    ByteArrayOutputStream text = new ByteArrayOutputStream();
                    copy(answer(conn), text, -1, null, 0);
                    success(callBack, (T) text.toString("UTF-8"));
                } catch (Exception e) {
                    failure(callBack, e);
                }
            }
        }).start();
    }

    /**
     * This stub ignores autoRename and always writes the answer to target. With autoRename set,
     * xUtils can rename the finished file to the file name the server's answer gives.
     */
    public void download(final String url, final String target, final boolean autoResume, boolean autoRename,
            final RequestCallBack<File> callBack) {
        callBack.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(target);
                    long have = autoResume && file.exists() ? file.length() : 0;
                    HttpURLConnection conn = open(url);
                    if (have > 0) {
                        conn.setRequestProperty("Range", "bytes=" + have + "-");
                    }
                    InputStream in = answer(conn);
                    boolean append = conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
                    long start = append ? have : 0;
                    long total = start + conn.getContentLengthLong();
                    try (OutputStream out = new FileOutputStream(file, append)) {
                        copy(in, out, total, callBack, start);
                    }
                    success(callBack, file);
                } catch (Exception e) {
                    failure(callBack, e);
                }
            }
        }).start();
    }

    private static HttpURLConnection open(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        return conn;
    }

    private static InputStream answer(HttpURLConnection conn) throws Exception {
        int code = conn.getResponseCode();
        if (code >= 300) {
            throw new HttpException(code, conn.getResponseMessage());
        }
        return conn.getInputStream();
    }

    private void copy(InputStream in, OutputStream out, final long total, final RequestCallBack<?> callBack,
            long done) throws Exception {
        try (InputStream input = in) {
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                done += n;
                if (callBack != null && total > 0) {
                    final long current = done;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onLoading(total, current, false);
                        }
                    });
                }
            }
        }
    }

    private <T> void success(final RequestCallBack<T> callBack, final T result) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(new ResponseInfo<T>(result));
            }
        });
    }

    private void failure(final RequestCallBack<?> callBack, Exception e) {
        final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, error.getMessage());
            }
        });
    }
}
