/*
 * Stateless helper with a single static method that narrows a page's adverts to one slot. It
 * merges the contents of every advert that passes all three checks and keeps them in list order.
 */
package com.dramerex.lib_coremodel.utils;

import android.text.TextUtils;

import com.dramerex.lib_coremodel.bean.SystemAdRequest;
import com.dramerex.lib_coremodel.bean.data.response.AdvertisSystemResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the contents of one slot out of a page's adverts.
 */
public final class AdFilter {

    private AdFilter() {
    }

    /**
     * The contents of every advert whose key is the request's slot, whose position matches when
     * the request names one, and whose size is the request's size unless that is 0 by 0. Never
     * null.
     */
    public static List<AdvertisSystemResponse.AdvertisData.ContentsBean> filter(SystemAdRequest request) {
        List<AdvertisSystemResponse.AdvertisData.ContentsBean> contents = new ArrayList<>();
        if (request.getData() == null) {
            return contents;
        }
        // Both sides must be 0 for this; a request of 0 by 120 still requires width 0 exactly.
        boolean anySize = request.getWidth() == 0 && request.getHeight() == 0;
        for (AdvertisSystemResponse.AdvertisData data : request.getData()) {
            // Null entries are skipped, and TextUtils.equals lets a null slot match a null key.
            if (data == null || !TextUtils.equals(request.getSlot(), data.getKey())) {
                continue;
            }
            // With a position given, an advert whose position is null never matches.
            if (!TextUtils.isEmpty(request.getPosition()) && !request.getPosition().equals(data.getPosition())) {
                continue;
            }
            // Exact double comparison: a request of 375 by 120 keeps only adverts sized 375.0 by
            // 120.0.
            if (!anySize && (data.getWidth() != request.getWidth() || data.getHeight() != request.getHeight())) {
                continue;
            }
            if (data.getContents() != null) {
                // Contents from several matching adverts are appended in turn, and duplicates are
                // kept.
                contents.addAll(data.getContents());
            }
        }
        return contents;
    }
}
