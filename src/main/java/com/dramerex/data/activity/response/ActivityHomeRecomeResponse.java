/*
 * Gson fills data from the JSON field of the same name; without that field it stays null.
 */
package com.dramerex.data.activity.response;

import java.util.List;

/**
 * One page of recommended activities.
 */
public class ActivityHomeRecomeResponse {
    private List<ActivityInfoBean> data;

    public List<ActivityInfoBean> getData() {
        return data;
    }
}
