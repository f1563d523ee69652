/*
 * Read-only model of the adverts returned for one page. The page holds a list of AdvertisData, one
 * for each slot. Each slot has a key, a position and a size, and carries a list of ContentsBean
 * items. AdFilter chooses slots by matching their key, position and size against a SystemAdRequest
 * and then merges the contents of the chosen slots. Each item carries its title, images, buttons,
 * notices, a link and a resource reference.
 */
package com.dramerex.lib_coremodel.bean.data.response;

import java.util.List;

/**
 * The adverts of one page, one AdvertisData per slot.
 */
public class AdvertisSystemResponse {
    /**
     * May be null; SystemAdRequest passes it on, and AdFilter then returns no contents.
     */
    private List<AdvertisData> data;

    public List<AdvertisData> getData() {
        return data;
    }

    public static class AdvertisData {
        /**
         * Compared with the request's slot through TextUtils.equals, so a null key matches only a
         * null slot.
         */
        private String key;
        private String position;
        /**
         * Width and height are doubles, which AdFilter compares exactly with the requested size.
         */
        private double width;
        private double height;
        /**
         * Null is skipped by AdFilter, so such a slot adds nothing to the result.
         */
        private List<ContentsBean> contents;

        public String getKey() {
            return key;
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

        public List<ContentsBean> getContents() {
            return contents;
        }

        public static class ContentsBean {
            private String title;
            private String titleBadge;
            /**
             * The list form of the images; each element wraps one URL in its own imgUrl field.
             */
            private List<ImgUrlsBean> imgUrls;
            /**
             * Uses the outer class's ButtonBean, not a bean nested inside ContentsBean.
             */
            private List<ButtonBean> buttons;
            private List<String> notices;
            /**
             * A single image URL, held separately from the imgUrls list.
             */
            private String imgUrl;
            private String action;
            private String linkUrl;
            private String resourceType;
            /**
             * A primitive int, so a missing value reads as 0.
             */
            private int resourceId;

            public String getTitle() {
                return title;
            }

            public String getTitleBadge() {
                return titleBadge;
            }

            public List<ImgUrlsBean> getImgUrls() {
                return imgUrls;
            }

            public List<ButtonBean> getButtons() {
                return buttons;
            }

            public List<String> getNotices() {
                return notices;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public String getAction() {
                return action;
            }

            public String getLinkUrl() {
                return linkUrl;
            }

            public String getResourceType() {
                return resourceType;
            }

            public int getResourceId() {
                return resourceId;
            }

            public static class ImgUrlsBean {
                private String imgUrl;

                public String getImgUrl() {
                    return imgUrl;
                }
            }
        }
    }

    /**
     * A member of the outer class rather than of ContentsBean. Only type and url have setters, so
     * title stays as it was first filled.
     */
    public static class ButtonBean {
        private String type;
        private String url;
        private String title;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTitle() {
            return title;
        }
    }
}
