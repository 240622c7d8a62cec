/*
 * Wraps one shared OkHttpClient with a 15-second connect timeout and a 30-second read timeout.
 * getAsyn puts the parameters in the query string, postAsyn sends them as a form, and postJsonAsyn
 * sends them as a JSON body. All three pass through deliver, which adds the stored token and
 * enqueues the call. Each callback names its parse target through its own generic superclass, so
 * it must be a subclass with a concrete type argument, such as an anonymous class.
 */
package com.quarator.okhttputils;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quarator.base.MyApplication;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Asynchronous requests to the shop API. The answer is parsed with Gson into the callback's type
 * and handed over on the main thread: onResponseBefore then onResponse when code is "0",
 * onFailed(code, message) otherwise, onError when the request or the parsing fails, and onFinish
 * last in every case.
 */
public class OkHttpManager {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient();
    private static final Gson gson = new Gson();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    static {
        client.setConnectTimeout(15, TimeUnit.SECONDS);
        client.setReadTimeout(30, TimeUnit.SECONDS);
    }

    public static <T> void getAsyn(String url, Map<String, String> params, ResultCallback<T> callback) {
        HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Null values are skipped rather than sent, so an absent value and a missing key
                // look the same to the server.
                if (entry.getValue() != null) {
                    builder.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        deliver(new Request.Builder().url(builder.build()).get().build(), callback);
    }

    public static <T> void postAsyn(String url, ResultCallback<T> callback, Map<String, String> params) {
        FormEncodingBuilder form = new FormEncodingBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    form.add(entry.getKey(), entry.getValue());
                }
            }
        }
        // A null or empty map posts a zero-length body with no content type instead of building a
        // form.
        RequestBody body = params == null || params.isEmpty() ? RequestBody.create(null, new byte[0]) : form.build();
        deliver(new Request.Builder().url(url).post(body).build(), callback);
    }

    public static <T> void postJsonAsyn(String url, ResultCallback<T> callback, Map<String, ?> params) {
        // Gson writes the whole map as one JSON object, with nested values serialised as JSON too.
        String json = gson.toJson(params);
        deliver(new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build(), callback);
    }

    private static <T> void deliver(Request request, final ResultCallback<T> callback) {
        // The logged-in user's token also travels as a header, for the requests whose callers
        // send no "ut" parameter.
        String token = MyApplication.getValueByKey("token", "");
        if (token != null && token.length() > 0) {
            // header replaces any "ut" header already on the request rather than adding a second
            // one.
            request = request.newBuilder().header("ut", token).build();
        }
        final Request sent = request;
        client.newCall(sent).enqueue(new Callback() {
            @Override
            public void onFailure(Request req, IOException e) {
                postError(sent, e, callback);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    // The body is read once as a string; it is parsed for code and message, and
                    // String callbacks receive it raw.
                    final String body = response.body().string();
                    JsonElement root = JsonParser.parseString(body);
                    final String code;
                    final String message;
                    if (root.isJsonObject()) {
                        JsonObject object = root.getAsJsonObject();
                        // A missing or JSON-null code stays null, which counts as success below; a
                        // numeric code becomes its string form, for example 0 becomes "0".
                        code = object.has("code") && !object.get("code").isJsonNull() ? object.get("code").getAsString() : null;
                        message = object.has("message") && !object.get("message").isJsonNull() ? object.get("message").getAsString() : null;
                    } else {
                        // An answer that is not a JSON object, such as an array, has no code or
                        // message and so goes to onResponse.
                        code = null;
                        message = null;
                    }
                    // Parsing runs on OkHttp's worker thread; a Gson error here lands in the catch
                    // and becomes onError instead of onResponse.
                    final T result = callback.mType == String.class ? (T) body : (T) gson.fromJson(root, callback.mType);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Example: {"code":"0"}, or an answer with no code, reaches
                            // onResponseBefore and then onResponse. {"code":"1","message":"x"}
                            // reaches onFailed("1","x"), and the parsed object is dropped.
                            if (code == null || "0".equals(code)) {
                                callback.onResponseBefore(result);
                                callback.onResponse(result);
                            } else {
                                callback.onFailed(code, message);
                            }
                            callback.onFinish();
                        }
                    });
                } catch (final Exception e) {
                    postError(sent, e, callback);
                }
            }
        });
    }

    private static <T> void postError(final Request request, final Exception e, final ResultCallback<T> callback) {
        // Errors are posted to the main thread just like answers, so every callback method runs
        // there.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
                callback.onFinish();
            }
        });
    }

    public static abstract class ResultCallback<T> {
        /**
         * Package-private so that deliver can choose between passing the raw String and parsing
         * with Gson.
         */
        Type mType;

        public ResultCallback() {
            // Read from the direct superclass: new ResultCallback<LoginBean>(){} gives LoginBean,
            // and an anonymous ToastingCallback<BaseRequestBean> gives BaseRequestBean. Without a
            // type argument there, the callback receives the raw body as a String.
            Type superclass = getClass().getGenericSuperclass();
            mType = superclass instanceof ParameterizedType
                    ? ((ParameterizedType) superclass).getActualTypeArguments()[0] : String.class;
        }

        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);

        /**
         * Runs just before onResponse on success; the default does nothing.
         */
        public void onResponseBefore(T response) {
        }

        /**
         * The default ignores server refusals; a callback that must show them has to override
         * this.
         */
        public void onFailed(String code, String message) {
        }

        public void onFinish() {
        }
    }
}
