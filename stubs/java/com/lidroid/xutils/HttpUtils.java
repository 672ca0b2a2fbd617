/*
 * Stand-in for xUtils 2's HttpUtils (not served by any registry): only the calls the app makes.
 * The request runs on a background thread over HttpURLConnection; the answer or the failure is
 * delivered on the main looper. No cache is kept, so the cache-expiry calls do nothing.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpUtils {

    public HttpUtils configCurrentHttpCacheExpiry(long millis) {
        return this;
    }

    public HttpUtils configDefaultHttpCacheExpiry(long millis) {
        return this;
    }

    /**
     * This returns nothing, unlike xUtils 2, whose send returns an HttpHandler that can cancel the
     * request. Here each call starts its own thread, and the request cannot be stopped.
     */
    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestCallBack<T> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url.replace("[", "%5B").replace("]", "%5D")).openConnection();
                    connection.setRequestMethod(method.name());
                    int status = connection.getResponseCode();
                    if (status >= 300) {
                        throw new HttpException(status + " " + connection.getResponseMessage());
                    }
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    try (InputStream in = connection.getInputStream()) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            body.write(buffer, 0, n);
                        }
                    }
                    @SuppressWarnings("unchecked")
                    final ResponseInfo<T> info = new ResponseInfo<T>((T) body.toString(StandardCharsets.UTF_8.name()));
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(info);
                        }
                    });
                } catch (final Exception e) {
                    final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e.toString());
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(error, error.getMessage());
                        }
                    });
                }
            }
        }).start();
    }
}
