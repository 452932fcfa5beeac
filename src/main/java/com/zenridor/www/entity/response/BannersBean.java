/*
 * Holds a banner reply read from JSON: an outer wrapper holding pushTaskVoList, where each entry
 * carries an image address, a name and an optional link.
 */
package com.zenridor.www.entity.response;

import java.util.List;

/**
 * Banner list from HttpUrl.getBanner. Each item is one clickable banner image.
 */
public class BannersBean {

    /**
     * Null rather than empty when the JSON has no pushTaskVoList, so callers must check it before
     * iterating.
     */
    private List<PushTaskVoListBean> pushTaskVoList;

    public List<PushTaskVoListBean> getPushTaskVoList() {
        return pushTaskVoList;
    }

    public void setPushTaskVoList(List<PushTaskVoListBean> pushTaskVoList) {
        this.pushTaskVoList = pushTaskVoList;
    }

    public static class PushTaskVoListBean {

        /**
         * Page opened on click; null or empty means the banner is not clickable.
         */
        private String advertisingUrl;
        private String advertisingName;
        private String picturesUrl;

        public String getAdvertisingUrl() {
            return advertisingUrl;
        }

        public void setAdvertisingUrl(String advertisingUrl) {
            this.advertisingUrl = advertisingUrl;
        }

        public String getAdvertisingName() {
            return advertisingName;
        }

        public void setAdvertisingName(String advertisingName) {
            this.advertisingName = advertisingName;
        }

        public String getPicturesUrl() {
            return picturesUrl;
        }

        public void setPicturesUrl(String picturesUrl) {
            this.picturesUrl = picturesUrl;
        }
    }
}
