/*
 * Shared singleton that sends GET requests through OkHttpHelper to relative paths. Each method
 * builds its query parameters in a LinkedHashMap, which keeps them in the order they were put. The
 * parsed response, or the failure, arrives through the HttpCallBack passed in, so the calls return
 * before any result exists.
 */
package com.dramerex.lib_coremodel.http;

import com.dramerex.lib_common.http.ok3.OkHttpHelper;
import com.dramerex.lib_common.http.ok3.entity.HttpCallBack;
import com.dramerex.lib_coremodel.bean.data.response.AdvertisSystemResponse;
import com.dramerex.lib_coremodel.bean.data.response.FormCompleteResponse;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdApi {
    private static final AdApi INSTANCE = new AdApi();

    public static AdApi getInstance() {
        return INSTANCE;
    }

    /**
     * The system adverts of a page; an empty slot or position asks for all of them.
     */
    public void requestAdvertis(String pageKey, String slot, String position, HttpCallBack<AdvertisSystemResponse> callBack) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("pageKey", pageKey);
        // Put even when null or empty; what is then sent for it is up to OkHttpHelper.
        params.put("slot", slot);
        params.put("position", position);
        OkHttpHelper.get("advert/system", params, callBack);
    }

    /**
     * Whether the signed-in user has completed the form.
     */
    public void checkFormComplete(String formId, HttpCallBack<FormCompleteResponse> callBack) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("formId", formId);
        OkHttpHelper.get("form/complete", params, callBack);
    }
}
