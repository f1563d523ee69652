/*
 * Immutable input to AdFilter.filter: the slot key, position and size to match, together with the
 * list of adverts to search. Nothing is checked here; AdFilter decides what an empty position or a
 * 0 by 0 size means.
 */
package com.dramerex.lib_coremodel.bean;

import com.dramerex.lib_coremodel.bean.data.response.AdvertisSystemResponse;

import java.util.List;

/**
 * Which slot to pick out of the adverts of a page: slot key, optional position, and the slot's
 * size (0 by 0 takes any size).
 */
public class SystemAdRequest {
    private final String slot;
    /**
     * Null or empty matches any position, because AdFilter only checks the position when it has
     * text.
     */
    private final String position;
    /**
     * Compared by exact equality with each advert's width; for example, 375 matches 375.0 but not
     * 375.5.
     */
    private final double width;
    private final double height;
    /**
     * Held as given, not copied; when it is null, AdFilter returns an empty list.
     */
    private final List<AdvertisSystemResponse.AdvertisData> data;

    public SystemAdRequest(String slot, String position, double width, double height, List<AdvertisSystemResponse.AdvertisData> data) {
        this.slot = slot;
        this.position = position;
        this.width = width;
        this.height = height;
        this.data = data;
    }

    public String getSlot() {
        return slot;
    }

    public String getPosition() {
        return position;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public List<AdvertisSystemResponse.AdvertisData> getData() {
        return data;
    }
}
