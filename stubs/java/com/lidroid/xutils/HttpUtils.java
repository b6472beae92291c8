/*
 * Each request posts onStart, fetches on a new thread through open, then posts onSuccess or
 * onFailure to the main looper, and downloads stream through copy.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for xUtils 2's HttpUtils, which no registry serves: an HTTP client over
 * HttpURLConnection with the members this app calls. Requests run on a background thread and
 * call back on the main thread; an error or a status other than 200 calls onFailure.
 * It keeps no cache, and download neither resumes nor renames.
 */
public class HttpUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final int timeout;

    public HttpUtils() {
        this(15 * 1000);
    }

    public HttpUtils(int timeout) {
        this.timeout = timeout;
    }

    public void configCurrentHttpCacheExpiry(long expiry) {
    }

    public ResponseStream sendSync(HttpRequest.HttpMethod method, String url) throws IOException {
        return new ResponseStream(open(method, url).getInputStream());
    }

    /**
     * This returns nothing, unlike xUtils 2, where send returns an HttpHandler that can cancel the
     * request.
     */
    public void send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
        request(method, url, null, callBack);
    }

    public void download(String url, String target, boolean autoResume, boolean autoRename,
            RequestCallBack<File> callBack) {
        request(HttpRequest.HttpMethod.GET, url, new File(target), callBack);
    }

    @SuppressWarnings("unchecked")
    private <T> void request(HttpRequest.HttpMethod method, String url, File target, RequestCallBack<T> callBack) {
        MAIN.post(callBack::onStart);
        new Thread(() -> {
            try {
                HttpURLConnection connection = open(method, url);
                Object result = target;
                if (target == null) {
                    result = new ResponseStream(connection.getInputStream()).readString();
                } else {
                    target.getParentFile().mkdirs();
                    try (InputStream in = connection.getInputStream();
                            OutputStream out = new FileOutputStream(target)) {
                        copy(in, out, connection.getContentLengthLong(), callBack);
                    }
                }
                ResponseInfo<T> info = new ResponseInfo<>((T) result);
                MAIN.post(() -> callBack.onSuccess(info));
            } catch (IOException e) {
                MAIN.post(() -> callBack.onFailure(new HttpException(e.toString()), e.toString()));
            }
        }).start();
    }

    private HttpURLConnection open(HttpRequest.HttpMethod method, String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method.name());
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new HttpException("HTTP " + connection.getResponseCode());
        }
        return connection;
    }

    /** Copies in to out, reporting each chunk to the callBack's onLoading, if any. */
    public static void copy(InputStream in, OutputStream out, long total, RequestCallBack<?> callBack)
            throws IOException {
        byte[] buffer = new byte[8192];
        long current = 0;
        for (int len; (len = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, len);
            long loaded = current += len;
            if (callBack != null) {
                MAIN.post(() -> callBack.onLoading(total, loaded, false));
            }
        }
    }
}
