/*
 * Single OkHttp client behind the static post, get and upload helpers. Each call moves the address
 * onto the configured server, builds the request, stores it on the callback and enqueues it. The
 * OkHttp thread hands the raw text or error to deliver, which switches to the main thread and uses
 * Gson to parse into the callback's type argument. A callback gets onStart, then onFinish and
 * exactly one of onSuccess, onFailure or onError. The exception is a call stopped through cancel,
 * which gets nothing after onStart.
 */
package com.prinelio.base_code.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.prinelio.base_code.bean.HttpResult;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * desc: 网络请求。表单 POST / GET，回调在主线程，按回调的泛型用 Gson 解析。
 * 代码里写的地址只取路径和参数，都发往 setServer 设置的服务器。
 */
public class HttpClient {

    /**
     * Base that every request goes to; setServer replaces it.
     */
    private static String server = "http://127.0.0.1:8080";

    private static final HttpClient instance = new HttpClient();

    private final OkHttpClient okHttpClient = new OkHttpClient();
    private final Gson gson = new Gson();
    /**
     * Created on the first delivery by runOnMain.
     */
    private Handler handler;

    public static HttpClient getInstance() {
        return instance;
    }

    public static void setServer(String baseUrl) {
        // Strips only one trailing slash, so a value ending in two slashes keeps one.
        server = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
    }

    /**
     * 换成设置的服务器，保留路径和参数；相对路径接在服务器后面；空地址保持为空
     */
    public static String toServer(String url) {
        if (url == null || url.isEmpty()) {
            return url;
        }
        int scheme = url.indexOf("://");
        if (scheme < 0 || url.indexOf('/') < scheme) {
            return server + (url.startsWith("/") ? "" : "/") + url;
        }
        int path = url.indexOf('/', scheme + 3);
        return server + (path < 0 ? "" : url.substring(path));
    }

    /**
     * 表单 POST，tag 为 Context 或字符串，用于 cancel
     */
    public static <T> void post(String url, Map<String, ?> params, Object tag, HttpCallback<T> callback) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                // String.valueOf turns a null value into the text null.
                body.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        instance.enqueue(url, "POST", body.build(), null, tag, callback);
    }

    /**
     * GET，参数拼在地址后面
     */
    public static <T> void get(String url, Map<String, ?> params, Object tag, HttpCallback<T> callback) {
        // params are added to the query string inside enqueue, because the body is null.
        instance.enqueue(url, "GET", null, params, tag, callback);
    }

    /**
     * 上传文件 (multipart/form-data)，文件放在 fileKey，其余参数为表单字段
     */
    public static <T> void upload(String url, Map<String, ?> params, String fileKey, File file, Object tag, HttpCallback<T> callback) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                body.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        // The file is sent as application/octet-stream under its own file name.
        body.addFormDataPart(fileKey, file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        instance.enqueue(url, "POST", body.build(), null, tag, callback);
    }

    /**
     * 取消 tag 相同的请求；字符串也匹配地址的最后一段
     */
    public void cancel(Object tag) {
        cancel(okHttpClient.dispatcher().queuedCalls(), tag);
        cancel(okHttpClient.dispatcher().runningCalls(), tag);
    }

    private void cancel(List<Call> calls, Object tag) {
        for (Call call : calls) {
            List<String> segments = call.request().url().pathSegments();
            // Matches either the request tag, compared with equals, or the last path segment, so
            // cancel("list") also stops any call to a path ending in /list, whatever its tag.
            if (tag.equals(call.request().tag()) || tag.equals(segments.get(segments.size() - 1))) {
                call.cancel();
            }
        }
    }

    private <T> void enqueue(String url, String method, RequestBody body, Map<String, ?> query, Object tag,
                             final HttpCallback<T> callback) {
        // Runs on the caller's thread before anything else, even when the address is invalid.
        callback.onStart();
        try {
            // HttpUrl.get throws IllegalArgumentException for text it cannot parse as an http(s)
            // address; the catch below handles that.
            HttpUrl.Builder httpUrl = HttpUrl.get(toServer(url)).newBuilder();
            if (body == null && query != null) {
                for (Map.Entry<String, ?> entry : query.entrySet()) {
                    httpUrl.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            // Kept on the callback so onError and the default onFailure can pass it on; a callback
            // object therefore serves one request at a time.
            callback.request = new Request.Builder().url(httpUrl.build()).method(method, body).tag(tag).build();
        } catch (IllegalArgumentException e) {
            // 地址无效（如空地址）时不发送，直接走错误回调
            callback.request = new Request.Builder().url(server).tag(tag).build();
            // The request built just above gives onError a non-null request even though nothing is
            // sent.
            deliver(callback, null, e);
            return;
        }
        okHttpClient.newCall(callback.request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A cancelled call ends here without any callback.
                if (!call.isCanceled()) {
                    deliver(callback, null, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                String text = null;
                Exception error = null;
                try {
                    text = response.body().string();
                    // Non-2xx replies are still read, then reported as an error carrying the code
                    // and status message, so their body is dropped.
                    if (!response.isSuccessful()) {
                        error = new IOException("HTTP " + response.code() + " " + response.message());
                    }
                } catch (IOException e) {
                    error = e;
                } finally {
                    // Closes the response in every case, including a failed read.
                    response.close();
                }
                if (!call.isCanceled()) {
                    deliver(callback, text, error);
                }
            }
        });
    }

    /**
     * 在主线程解析并回调
     */
    private <T> void deliver(final HttpCallback<T> callback, final String text, final Exception error) {
        runOnMain(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                // onFinish first: callers hide their loading view there, and the result may show the error or empty view
                callback.onFinish();
                if (error != null) {
                    callback.onError(callback.request, error);
                    return;
                }
                Type type = callback.getType();
                T result;
                try {
                    // A String callback receives the raw body; any other type is parsed by Gson,
                    // and an empty body parses to null.
                    result = type == String.class ? (T) text : (T) gson.fromJson(text, type);
                    if (result == null) {
                        throw new IOException("empty response");
                    }
                } catch (Exception e) {
                    callback.onError(callback.request, e);
                    return;
                }
                // Only an HttpResult gets the success check; a BaseBean or String reply goes to
                // onSuccess whatever its success value.
                if (result instanceof HttpResult && ((HttpResult) result).getSuccess() != 1) {
                    callback.onFailure(((HttpResult) result).getSuccess(), ((HttpResult) result).getMsg());
                } else {
                    callback.onSuccess(result);
                }
            }
        });
    }

    /**
     * Called from OkHttp threads; synchronized so that only one Handler is created.
     */
    private synchronized void runOnMain(Runnable runnable) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(runnable);
    }

    /**
     * 请求回调，在主线程调用。T 为 HttpResult&lt;X&gt;、BaseBean 或 String。
     * HttpResult 的 success 不为 1 时调用 onFailure(success, msg)，默认转给 onError。
     */
    public abstract static class HttpCallback<T> {

        private Request request;

        public void onStart() {
        }

        public void onFinish() {
        }

        public void onSuccess(T response) {
        }

        public void onError(Request request, Exception e) {
        }

        /**
         * By default a failure becomes onError with the server msg; override this to see the
         * success code.
         */
        public void onFailure(int code, String msg) {
            onError(request, new Exception(msg));
        }

        Type getType() {
            Class<?> cls = getClass();
            // Walks up to the class that directly extends HttpCallback, such as the anonymous
            // class in new HttpCallback<HttpResult<UserBean>>() {}.
            while (cls.getSuperclass() != HttpCallback.class) {
                cls = cls.getSuperclass();
            }
            Type type = cls.getGenericSuperclass();
            // That class's type argument is the parse target; a raw subclass with no type argument
            // falls back to String.
            return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : String.class;
        }
    }
}
