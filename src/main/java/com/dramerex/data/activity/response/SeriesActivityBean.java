/*
 * Holds the id, title and logo of one series; the fields are private with no setters, so code
 * reads them only through these getters.
 */
package com.dramerex.data.activity.response;

/**
 * A series in the platform-official list.
 */
public class SeriesActivityBean {
    private int id;
    private String title;
    private String logo;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLogo() {
        return logo;
    }
}
