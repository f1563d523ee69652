/*
 * Sends asynchronous GET requests with one shared OkHttpClient and answers callers through
 * HttpCallBack. The network answer arrives on an OkHttp thread, and success and every failure are
 * posted to the main looper, so callbacks may touch views. setBaseUrl must be called first.
 */
package com.dramerex.lib_common.http.ok3;

import android.os.Handler;
import android.os.Looper;

import com.dramerex.lib_common.http.ok3.entity.HttpCallBack;
import com.dramerex.lib_common.utils.storage.AppPrefs;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * GET requests to the app's server; the JSON body is parsed into the callback's type and handed
 * to it on the main thread. The signed-in user goes along in the "User-Id" header.
 */
public final class OkHttpHelper {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Gson GSON = new Gson();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Set once in BaseApplication.onCreate; HttpUrl.get throws on a null or malformed value.
     */
    private static String baseUrl;

    private OkHttpHelper() {
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static OkHttpClient getClient() {
        return CLIENT;
    }

    public static <T> void get(String path, Map<String, Object> params, HttpCallBack<T> callBack) {
        // addPathSegments splits on '/', e.g. "activity/series/detail" becomes three segments
        // appended to the base path.
        HttpUrl.Builder url = HttpUrl.get(baseUrl).newBuilder().addPathSegments(path);
        for (Map.Entry<String, Object> param : params.entrySet()) {
            // Values become text through String.valueOf, e.g. id 42 gives "42".
            url.addQueryParameter(param.getKey(), String.valueOf(param.getValue()));
        }
        Request.Builder request = new Request.Builder().url(url.build());
        String userId = AppPrefs.getInstance().getUserId();
        if (userId != null) {
            request.header("User-Id", userId);
        }
        CLIENT.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MAIN.post(() -> callBack.onError(call, e, 0));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx status is turned into an IOException, so it reaches onError like a
                    // network failure.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // getResponseType gives the type argument of the callback's class, so lists
                    // and nested types parse into their full generic form.
                    T body = GSON.fromJson(response.body().string(), callBack.getResponseType());
                    MAIN.post(() -> callBack.onResponse(body, 0));
                } catch (Exception e) {
                    MAIN.post(() -> callBack.onError(call, e, 0));
                } finally {
                    // Closed in every case, releasing the connection even when parsing throws.
                    response.close();
                }
            }
        });
    }
}
