/*
 * Gson-filled model shared by activity lists, series details and home feed rows. It nests itself
 * through children, so a series carries its activities as full beans.
 */
package com.dramerex.data.activity.response;

import java.util.List;

/**
 * An activity, or a series with its child activities. Times are "yyyy-MM-dd HH:mm:ss"; status
 * "END" marks a finished activity.
 */
public class ActivityInfoBean {
    /**
     * Compared with the series id in SeriesChildAdapter; this is the only field with a setter.
     */
    private int id;
    private String path;
    private String logo;
    private String title;
    private List<ActivityInfoBean> children;
    /**
     * Always read through DateUtils.parseTime before it is shown.
     */
    private String startTime;
    private String address;
    private String status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public String getLogo() {
        return logo;
    }

    public String getTitle() {
        return title;
    }

    public List<ActivityInfoBean> getChildren() {
        return children;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getAddress() {
        return address;
    }

    public String getStatus() {
        return status;
    }
}
