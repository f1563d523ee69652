/*
 * Gson model of the activity details body; data holds the returned activities.
 */
package com.dramerex.data.activity.response;

import java.util.List;

public class ActivityDetailListResponse {
    private List<ActivityInfoBean> data;

    public List<ActivityInfoBean> getData() {
        return data;
    }
}
