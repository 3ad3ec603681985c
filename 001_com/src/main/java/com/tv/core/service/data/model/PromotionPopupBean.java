package com.tv.core.service.data.model;

/** The promotion popup: its picture, how long it shows and whether it repeats. */
public class PromotionPopupBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String promotionPopupUrl;
        private int duration;
        private int circlePeriod;
        private boolean isCircle;

        public String getPromotionPopupUrl() {
            return promotionPopupUrl;
        }

        public int getDuration() {
            return duration;
        }

        public int getCirclePeriod() {
            return circlePeriod;
        }

        public boolean isIsCircle() {
            return isCircle;
        }
    }
}
