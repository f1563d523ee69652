/*
 * Base for request callbacks; subclasses handle the parsed body and may override onError, whose
 * default only logs.
 */
package com.dramerex.lib_common.http.ok3.entity;

import android.util.Log;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;

/**
 * Answer of one request, on the main thread: the body parsed into T, or the failure.
 */
public abstract class HttpCallBack<T> {

    public abstract void onResponse(T response, int id);

    public void onError(Call request, Exception e, int id) {
        Log.e("HttpCallBack", "request failed: " + (request == null ? "" : request.request().url()), e);
    }

    /**
     * T, as the subclass gives it.
     */
    public Type getResponseType() {
        // Reads the generic superclass, so the callback must be a direct subclass with a concrete
        // type argument, such as an anonymous new HttpCallBack<List<ActivityInfoBean>>() {}.
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
