/*
 * Shared singleton that sends click and exposure events to the shared SensorsData instance. Each
 * event carries properties gathered from one SystemAdBean. Both public methods end in track, which
 * builds a fresh JSONObject for every call.
 */
package com.dramerex.lib_coremodel.tracker;

import android.text.TextUtils;

import com.dramerex.lib_coremodel.bean.SystemAdBean;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands click and exposure events to the SensorsData SDK, one property for each field of the
 * SystemAdBean that is set.
 */
public class EventTracker {
    /**
     * The event names handed to SensorsData, one for clicks and one for exposures.
     */
    public static final String EVENT_CLICK = "ElementClick";
    public static final String EVENT_EXPOSURE = "ElementExposure";
    private static final EventTracker INSTANCE = new EventTracker();

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public void trackClick(SystemAdBean bean) {
        track(EVENT_CLICK, bean);
    }

    public void trackExposure(SystemAdBean bean) {
        track(EVENT_EXPOSURE, bean);
    }

    /**
     * The bean must not be null; its first getter would throw.
     */
    private void track(String event, SystemAdBean bean) {
        JSONObject properties = new JSONObject();
        try {
            put(properties, "business_module", bean.getBusiness_module());
            put(properties, "$title", bean.get$title());
            put(properties, "page_type", bean.getPage_type());
            put(properties, "item_type", bean.getItem_type());
            put(properties, "item_id", bean.getItem_id());
            put(properties, "$element_position", bean.get$element_position());
            put(properties, "$element_name", bean.get$element_name());
        } catch (JSONException e) {
            return;
        }
        SensorsDataAPI.sharedInstance().track(event, properties);
    }

    private static void put(JSONObject properties, String key, String value) throws JSONException {
        // Skips null and empty values, so such a property is absent instead of being sent empty.
        if (!TextUtils.isEmpty(value)) {
            properties.put(key, value);
        }
    }
}
