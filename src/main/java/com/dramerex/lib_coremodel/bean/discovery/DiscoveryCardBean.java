/*
 * Only groups two read-only nested beans and has no fields of its own. Every value is reachable
 * only through getters, and values that were never filled read as null.
 */
package com.dramerex.lib_coremodel.bean.discovery;

/**
 * A discovery card's publisher header and its action button.
 */
public class DiscoveryCardBean {

    /**
     * The header of the card: a key, a display name, a head image, a type and a link.
     */
    public static class PublisherBean {
        private String key;
        private String name;
        private String headImg;
        private String type;
        private String linkUrl;

        public String getKey() {
            return key;
        }

        public String getName() {
            return name;
        }

        public String getHeadImg() {
            return headImg;
        }

        public String getType() {
            return type;
        }

        public String getLinkUrl() {
            return linkUrl;
        }
    }

    /**
     * Unlike AdvertisSystemResponse.ButtonBean, it has linkUrl instead of url and no setters at
     * all.
     */
    public static class ButtonBean {
        private String title;
        private String type;
        private String linkUrl;

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getLinkUrl() {
            return linkUrl;
        }
    }
}
