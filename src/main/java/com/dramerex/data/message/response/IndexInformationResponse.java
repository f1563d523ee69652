/*
 * Gson model of the home feed. Each InformationBean row names its type and fills only the part
 * that type uses, so readers switch on type before reaching for a part. Topic rows nest
 * TopicsBean, then TopicInfo, then DynamicBean. TopicInfo is what HomeTopicAdapter binds.
 */
package com.dramerex.data.message.response;

import com.dramerex.data.activity.response.ActivityInfoBean;
import com.dramerex.lib_coremodel.bean.data.response.AdvertisSystemResponse;

import java.util.List;

/**
 * Rows of the home feed.
 */
public class IndexInformationResponse {

    /**
     * One row: its type (ACTIVITYADVERT, SERIESADVERT, TOPICV2, ...) and the part that type uses.
     */
    public static class InformationBean {
        private String type;
        /**
         * Filled only when the row's JSON has this part; otherwise Gson leaves it null.
         */
        private ActivityAdvertBean activityAdvertBean;
        private TopicsBean topics;

        public String getType() {
            return type;
        }

        public ActivityAdvertBean getActivityAdvertBean() {
            return activityAdvertBean;
        }

        public TopicsBean getTopics() {
            return topics;
        }
    }

    /**
     * An activity row: the ad content entry together with the activity it points to.
     */
    public static class ActivityAdvertBean {
        private AdvertisSystemResponse.AdvertisData.ContentsBean contentsBean;
        private ActivityInfoBean activityInfoBean;

        public AdvertisSystemResponse.AdvertisData.ContentsBean getContentsBean() {
            return contentsBean;
        }

        public ActivityInfoBean getActivityInfoBean() {
            return activityInfoBean;
        }
    }

    public static class TopicsBean {
        /**
         * Read as its own JSON number, independent of the size of data.
         */
        private int count;
        private String title;
        private List<TopicInfo> data;

        public int getCount() {
            return count;
        }

        public String getTitle() {
            return title;
        }

        public List<TopicInfo> getData() {
            return data;
        }
    }

    public static class TopicInfo {
        /**
         * HomeTopicAdapter routes with this id and builds the origin resource from it.
         */
        private int id;
        private String title;
        /**
         * Shown as the number before "条内容".
         */
        private int contentNumber;
        private List<DynamicBean> dynamics;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public int getContentNumber() {
            return contentNumber;
        }

        public List<DynamicBean> getDynamics() {
            return dynamics;
        }
    }

    public static class DynamicBean {
        private String headImage;
        private String title;
        private String content;

        public String getHeadImage() {
            return headImage;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
