/*
 * Read-only button of a card: its type, link, logo, title and description, plus a show flag. The
 * flag reads false while it has not been filled, and every text field reads null.
 */
package com.dramerex.lib_coremodel.bean.thesea;

public class OutSeaCardButtonBean {
    private String type;
    private String linkUrl;
    private boolean show;
    private String logo;
    private String title;
    private String description;

    public String getType() {
        return type;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public boolean isShow() {
        return show;
    }

    public String getLogo() {
        return logo;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
