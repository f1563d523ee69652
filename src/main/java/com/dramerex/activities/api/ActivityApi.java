/*
 * Wraps the activity endpoints of the server. Each method builds its query map and hands path, map
 * and callback to OkHttpHelper.get, which returns at once and answers on the main thread. The
 * callback's type argument decides what the JSON is parsed into, so it must match the endpoint's
 * body. A single shared instance is reached through getInstance.
 */
package com.dramerex.activities.api;

import com.dramerex.data.activity.response.ActivityDetailListResponse;
import com.dramerex.data.activity.response.ActivityHomeRecomeResponse;
import com.dramerex.data.activity.response.ActivityInfoBean;
import com.dramerex.data.activity.response.SeriesActivityBean;
import com.dramerex.lib_common.http.ok3.OkHttpHelper;
import com.dramerex.lib_common.http.ok3.entity.HttpCallBack;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ActivityApi {
    /**
     * Holds no state, so one eagerly created instance serves every caller.
     */
    private static final ActivityApi INSTANCE = new ActivityApi();

    public static ActivityApi getInstance() {
        return INSTANCE;
    }

    public void getActivityDetails(int id, HttpCallBack<ActivityDetailListResponse> callBack) {
        OkHttpHelper.get("activity/details", params("id", id), callBack);
    }

    /**
     * A series with its child activities.
     */
    public void getSeriesDetail(int id, HttpCallBack<ActivityInfoBean> callBack) {
        OkHttpHelper.get("activity/series/detail", params("id", id), callBack);
    }

    /**
     * Activities starting within the range ("week": the next 7 days), in the given order
     * ("start": by start time).
     */
    public void getActivityList(String range, String order, HttpCallBack<List<ActivityInfoBean>> callBack) {
        // Keys keep insertion order, giving e.g. activity/list?range=week&order=start.
        Map<String, Object> params = params("range", range);
        params.put("order", order);
        OkHttpHelper.get("activity/list", params, callBack);
    }

    public void getSeriesList(int categoryId, String type, HttpCallBack<List<SeriesActivityBean>> callBack) {
        Map<String, Object> params = params("categoryId", categoryId);
        params.put("type", type);
        OkHttpHelper.get("activity/series/list", params, callBack);
    }

    /**
     * A page (from 1) of recommended activities, those whose title holds the keyword if one is
     * given.
     */
    public void getRecommendList(int page, String keyword, HttpCallBack<ActivityHomeRecomeResponse> callBack) {
        Map<String, Object> params = params("page", page);
        params.put("keyword", keyword);
        OkHttpHelper.get("activity/recommend", params, callBack);
    }

    /**
     * Starts a LinkedHashMap with the first pair so callers can add more and the query keeps their
     * order. A fresh map is made per call, so requests never share parameters.
     */
    private static Map<String, Object> params(String key, Object value) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put(key, value);
        return params;
    }
}
