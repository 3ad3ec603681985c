/*
 * Holds a server configuration response as plain fields: a message string plus a DataBean whose
 * nested beans carry upgrade, sidebar, popup, banner and notice settings. The shape is meant for
 * Gson to fill by reflection, matching each JSON key to a field name, so field names rather than
 * getter names decide which key is read. A key missing from the JSON leaves its field at the Java
 * default: objects, lists and strings stay null, numbers 0 and booleans false. Every getter and
 * setter only reads or writes one field, with no checks, copies or shared state, so no call order
 * is needed.
 */
package com.tv.core.service.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Top-level response object; callers reach the settings through getData(), which must be
 * null-checked because nothing here guarantees the data key was present.
 */
public class ApkConfigBean extends BaseBean {

    /**
     * Filled from the JSON key "data"; stays null when the response carries no such key, so every
     * nested lookup should start with a null test here.
     */
    private DataBean data;

    /**
     * Filled from the key "msg"; kept as received, with no parsing or length limit applied.
     */
    private String msg;

    public DataBean getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Flat settings block plus five nested beans; its getters and setters mostly mirror field
     * names, but a few differ, so check the field name before assuming which JSON key a getter
     * reflects.
     */
    public static class DataBean {

        /**
         * Held as a long as received; nothing in this class converts or compares it, so its unit
         * depends entirely on the server.
         */
        private long curTime;

        private String clientIP;

        private String helloGLB;

        /**
         * Read through isIsXFactor() and written through setIsXFactor(); with default Gson naming
         * the JSON key is "isXFactor", and an absent key reads as false.
         */
        private boolean isXFactor;

        private String bg_url;

        private String exit_bg_url;

        /**
         * Held as text rather than a boolean, so callers must compare its string content; a
         * missing key yields null, not an empty string.
         */
        private String pay_switch_hide;

        private boolean tryVipSwitch;

        private boolean notVipAdSwitch;

        /**
         * Plain int with no range check; a missing key gives 0, which callers cannot tell apart
         * from an explicit zero.
         */
        private int notVipAdOpenTime;

        private boolean bannerIsOpen;

        /**
         * Product ids and the price below are ints, so an absent key and a zero value look the
         * same to callers.
         */
        private int newUserProductId;

        private int yearPaymentProductId;

        private int newUserPrice;

        private int tryVipDays;

        private int payChannel;

        private String purchasePicUrl;

        private String purchaseDocTitle;

        private String purchaseDocContent;

        private String purchaseDocTitleV2;

        private String purchaseDocContentV2;

        private String repurchasePicUrl;

        private String repurchaseDocContent;

        private int discountNumDoc;

        /**
         * Kept as a string, so any arithmetic needs parsing by the caller, who must handle null
         * and non-numeric text.
         */
        private String exchangeRate;

        private String feedbackQrcodeUrl;

        private String qqFeedbackQrcodeUrl;

        private String wechatFeedbackQrcodeUrl;

        /**
         * Exposed as getSidebarBean()/setSidebarBean(), but the JSON key that fills it is the
         * field name "sidebar".
         */
        private SidebarBean sidebar;

        private NoticeBean notice;

        private PopupBean popup;

        /**
         * May be null when the key is absent or empty when the server sends an empty array;
         * callers should handle both before iterating.
         */
        private List<BannerBean> banner;

        private UpgradeBean upgrade;

        /**
         * Exposed as getActiveCategory()/setActiveCategory(), yet filled from the key
         * "fuli_channels"; renaming this field would silently stop it from being populated while
         * the getter kept compiling.
         */
        private String fuli_channels;

        /**
         * Double "Is" comes from prefixing the field name isXFactor with the boolean getter
         * prefix; renaming the field changes the JSON key, renaming this method does not.
         */
        public boolean isIsXFactor() {
            return isXFactor;
        }

        public boolean isBannerIsOpen() {
            return bannerIsOpen;
        }

        public boolean isTryVipSwitch() {
            return tryVipSwitch;
        }

        public boolean isNotVipAdSwitch() {
            return notVipAdSwitch;
        }

        /**
         * Returns the fuli_channels string unchanged; null when the key was missing.
         */
        public String getActiveCategory() {
            return fuli_channels;
        }

        public List<BannerBean> getBanner() {
            return banner;
        }

        public UpgradeBean getUpgrade() {
            return upgrade;
        }

        /**
         * Returns the sidebar field despite the different method name.
         */
        public SidebarBean getSidebarBean() {
            return sidebar;
        }

        public NoticeBean getNotice() {
            return notice;
        }

        public PopupBean getPopup() {
            return popup;
        }

        public String getRepurchasePicUrl() {
            return repurchasePicUrl;
        }

        public String getRepurchaseDocContent() {
            return repurchaseDocContent;
        }

        public int getDiscountNumDoc() {
            return discountNumDoc;
        }

        public String getExchangeRate() {
            return exchangeRate;
        }

        public String getPurchaseDocTitle() {
            return purchaseDocTitle;
        }

        public String getPurchaseDocContent() {
            return purchaseDocContent;
        }

        public String getPurchaseDocTitleV2() {
            return purchaseDocTitleV2;
        }

        public String getPurchaseDocContentV2() {
            return purchaseDocContentV2;
        }

        public String getPurchasePicUrl() {
            return purchasePicUrl;
        }

        public int getNewUserPrice() {
            return newUserPrice;
        }

        public int getYearPaymentProductId() {
            return yearPaymentProductId;
        }

        public int getTryVipDays() {
            return tryVipDays;
        }

        /**
         * Returns the raw text; no trimming or conversion to a boolean is done here.
         */
        public String getPay_switch_hide() {
            return pay_switch_hide;
        }

        public int getNewUserProductId() {
            return newUserProductId;
        }

        public String getClientIP() {
            return clientIP;
        }

        public String getHelloGLB() {
            return helloGLB;
        }

        public String getBg_url() {
            return bg_url;
        }

        /**
         * Returns exit_bg_url; the camel-case getter name has no effect on which JSON key fills
         * the field.
         */
        public String getExitBgUrl() {
            return exit_bg_url;
        }

        public long getCurTime() {
            return curTime;
        }

        public String getFeedbackQrcodeUrl() {
            return feedbackQrcodeUrl;
        }

        public String getQqFeedbackQrcodeUrl() {
            return qqFeedbackQrcodeUrl;
        }

        public String getWechatFeedbackQrcodeUrl() {
            return wechatFeedbackQrcodeUrl;
        }

        public int getNotVipAdOpenTime() {
            return notVipAdOpenTime;
        }

        public int getPayChannel() {
            return payChannel;
        }

        /**
         * Writes the fuli_channels field, so a value set here is what getActiveCategory() returns.
         */
        public void setActiveCategory(String fuli_channels) {
            this.fuli_channels = fuli_channels;
        }

        public void setBanner(List<BannerBean> banner) {
            this.banner = banner;
        }

        public void setBannerIsOpen(boolean bannerIsOpen) {
            this.bannerIsOpen = bannerIsOpen;
        }

        public void setBg_url(String bg_url) {
            this.bg_url = bg_url;
        }

        public void setClientIP(String clientIP) {
            this.clientIP = clientIP;
        }

        public void setCurTime(long curTime) {
            this.curTime = curTime;
        }

        public void setDiscountNumDoc(int discountNumDoc) {
            this.discountNumDoc = discountNumDoc;
        }

        public void setExchangeRate(String exchangeRate) {
            this.exchangeRate = exchangeRate;
        }

        /**
         * Stores into exit_bg_url, the field read by getExitBgUrl().
         */
        public void setExitBgUrl(String exit_bg_url) {
            this.exit_bg_url = exit_bg_url;
        }

        public void setFeedbackQrcodeUrl(String feedbackQrcodeUrl) {
            this.feedbackQrcodeUrl = feedbackQrcodeUrl;
        }

        public void setHelloGLB(String helloGLB) {
            this.helloGLB = helloGLB;
        }

        /**
         * Sets the same flag read by isIsXFactor().
         */
        public void setIsXFactor(boolean isXFactor) {
            this.isXFactor = isXFactor;
        }

        public void setNewUserPrice(int newUserPrice) {
            this.newUserPrice = newUserPrice;
        }

        public void setNewUserProductId(int newUserProductId) {
            this.newUserProductId = newUserProductId;
        }

        public void setNotVipAdOpenTime(int notVipAdOpenTime) {
            this.notVipAdOpenTime = notVipAdOpenTime;
        }

        public void setNotVipAdSwitch(boolean notVipAdSwitch) {
            this.notVipAdSwitch = notVipAdSwitch;
        }

        public void setNotice(NoticeBean notice) {
            this.notice = notice;
        }

        public void setPayChannel(int payChannel) {
            this.payChannel = payChannel;
        }

        public void setPay_switch_hide(String pay_switch_hide) {
            this.pay_switch_hide = pay_switch_hide;
        }

        public void setPopup(PopupBean popup) {
            this.popup = popup;
        }

        public void setPurchaseDocContent(String purchaseDocContent) {
            this.purchaseDocContent = purchaseDocContent;
        }

        public void setPurchaseDocContentV2(String purchaseDocContentV2) {
            this.purchaseDocContentV2 = purchaseDocContentV2;
        }

        public void setPurchaseDocTitle(String purchaseDocTitle) {
            this.purchaseDocTitle = purchaseDocTitle;
        }

        public void setPurchaseDocTitleV2(String purchaseDocTitleV2) {
            this.purchaseDocTitleV2 = purchaseDocTitleV2;
        }

        public void setPurchasePicUrl(String purchasePicUrl) {
            this.purchasePicUrl = purchasePicUrl;
        }

        public void setQqFeedbackQrcodeUrl(String qqFeedbackQrcodeUrl) {
            this.qqFeedbackQrcodeUrl = qqFeedbackQrcodeUrl;
        }

        public void setRepurchaseDocContent(String repurchaseDocContent) {
            this.repurchaseDocContent = repurchaseDocContent;
        }

        public void setRepurchasePicUrl(String repurchasePicUrl) {
            this.repurchasePicUrl = repurchasePicUrl;
        }

        /**
         * Stores into the sidebar field read by getSidebarBean().
         */
        public void setSidebarBean(SidebarBean sidebar) {
            this.sidebar = sidebar;
        }

        public void setTryVipDays(int tryVipDays) {
            this.tryVipDays = tryVipDays;
        }

        public void setTryVipSwitch(boolean tryVipSwitch) {
            this.tryVipSwitch = tryVipSwitch;
        }

        public void setUpgrade(UpgradeBean upgrade) {
            this.upgrade = upgrade;
        }

        public void setWechatFeedbackQrcodeUrl(String wechatFeedbackQrcodeUrl) {
            this.wechatFeedbackQrcodeUrl = wechatFeedbackQrcodeUrl;
        }

        public void setYearPaymentProductId(int yearPaymentProductId) {
            this.yearPaymentProductId = yearPaymentProductId;
        }

        /**
         * Describes an available app version; all fields are stored exactly as sent, and nothing
         * here compares appVerCode with the installed version or checks md5 and length against a
         * download.
         */
        public static class UpgradeBean {

            /**
             * Int version code; a missing key leaves 0, which compares lower than any positive
             * installed code.
             */
            private int appVerCode;

            /**
             * Int whose meaning is not defined here; 0 when absent.
             */
            private int type;

            private String title;

            private String content;

            private String apkUrl;

            private String appVerName;

            /**
             * Stored as an int, so a value above Integer.MAX_VALUE cannot be held in this field.
             */
            private int length;

            /**
             * Kept as text exactly as received; nothing here normalises its case or length.
             */
            private String md5;

            public int getAppVerCode() {
                return appVerCode;
            }

            public int getType() {
                return type;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getApkUrl() {
                return apkUrl;
            }

            public String getAppVerName() {
                return appVerName;
            }

            public int getLength() {
                return length;
            }

            public String getMd5() {
                return md5;
            }

            public void setAppVerCode(int appVerCode) {
                this.appVerCode = appVerCode;
            }

            public void setType(int type) {
                this.type = type;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setApkUrl(String apkUrl) {
                this.apkUrl = apkUrl;
            }

            public void setAppVerName(String appVerName) {
                this.appVerName = appVerName;
            }

            public void setLength(int length) {
                this.length = length;
            }

            public void setMd5(String md5) {
                this.md5 = md5;
            }
        }

        /**
         * Four strings, one per user state named by the fields; any of them is null when its key
         * is absent.
         */
        public static class SidebarBean {

            private String normal;

            private String vipExpired;

            private String tryVip;

            private String tryVipExpired;

            public String getNormal() {
                return normal;
            }

            public String getVipExpired() {
                return vipExpired;
            }

            public String getTryVip() {
                return tryVip;
            }

            public String getTryVipExpired() {
                return tryVipExpired;
            }

            public void setNormal(String normal) {
                this.normal = normal;
            }

            public void setVipExpired(String vipExpired) {
                this.vipExpired = vipExpired;
            }

            public void setTryVip(String tryVip) {
                this.tryVip = tryVip;
            }

            public void setTryVipExpired(String tryVipExpired) {
                this.tryVipExpired = tryVipExpired;
            }
        }

        /**
         * Groups five popup configs that share one shape, a click string and a default string;
         * each is null when its key is missing.
         */
        public static class PopupBean {

            private DiscountBean discount;

            private GetVipBean getVip;

            private NewUserBean newUser;

            private VipExpiredBean vipExpired;

            private HomeBean home;

            public DiscountBean getDiscount() {
                return discount;
            }

            public GetVipBean getGetVip() {
                return getVip;
            }

            public NewUserBean getNewUser() {
                return newUser;
            }

            public VipExpiredBean getVipExpired() {
                return vipExpired;
            }

            public HomeBean getHome() {
                return home;
            }

            public void setDiscount(DiscountBean discount) {
                this.discount = discount;
            }

            public void setGetVip(GetVipBean getVip) {
                this.getVip = getVip;
            }

            public void setNewUser(NewUserBean newUser) {
                this.newUser = newUser;
            }

            public void setVipExpired(VipExpiredBean vipExpired) {
                this.vipExpired = vipExpired;
            }

            public void setHome(HomeBean home) {
                this.home = home;
            }

            /**
             * Same two-field shape as the other popup beans; a change to one shape usually needs
             * the same change in all five.
             */
            public static class DiscountBean {

                private String click;

                /**
                 * "default" is a Java keyword and cannot be a field name, so the annotation maps
                 * the JSON key "default" onto defaultX; removing it would make Gson look for
                 * "defaultX" and leave the value null.
                 */
                @SerializedName("default")
                private String defaultX;

                public String getClick() {
                    return click;
                }

                public String getDefaultX() {
                    return defaultX;
                }

                public void setClick(String click) {
                    this.click = click;
                }

                public void setDefaultX(String defaultX) {
                    this.defaultX = defaultX;
                }
            }

            /**
             * Same click/default pair, mapped the same way through the annotation on defaultX.
             */
            public static class GetVipBean {

                private String click;

                /**
                 * Maps the JSON key "default"; without this annotation the field would be filled
                 * only from a "defaultX" key.
                 */
                @SerializedName("default")
                private String defaultX;

                public String getClick() {
                    return click;
                }

                public String getDefaultX() {
                    return defaultX;
                }

                public void setClick(String click) {
                    this.click = click;
                }

                public void setDefaultX(String defaultX) {
                    this.defaultX = defaultX;
                }
            }

            /**
             * Same click/default pair as the other popup beans.
             */
            public static class NewUserBean {

                private String click;

                /**
                 * Needed for the same keyword reason as in DiscountBean.
                 */
                @SerializedName("default")
                private String defaultX;

                public String getClick() {
                    return click;
                }

                public String getDefaultX() {
                    return defaultX;
                }

                public void setClick(String click) {
                    this.click = click;
                }

                public void setDefaultX(String defaultX) {
                    this.defaultX = defaultX;
                }
            }

            /**
             * Same click/default pair as the other popup beans.
             */
            public static class VipExpiredBean {

                private String click;

                @SerializedName("default")
                private String defaultX;

                public String getClick() {
                    return click;
                }

                public String getDefaultX() {
                    return defaultX;
                }

                public void setClick(String click) {
                    this.click = click;
                }

                public void setDefaultX(String defaultX) {
                    this.defaultX = defaultX;
                }
            }

            /**
             * Same click/default pair as the other popup beans.
             */
            public static class HomeBean {

                private String click;

                /**
                 * Maps the JSON key "default", which cannot be used directly as a field name.
                 */
                @SerializedName("default")
                private String defaultX;

                public String getClick() {
                    return click;
                }

                public String getDefaultX() {
                    return defaultX;
                }

                public void setClick(String click) {
                    this.click = click;
                }

                public void setDefaultX(String defaultX) {
                    this.defaultX = defaultX;
                }
            }
        }

        /**
         * One banner entry; banners arrive as a list on DataBean, and each entry's fields default
         * to null or 0 independently.
         */
        public static class BannerBean {

            private String title;

            private String url;

            private String dest;

            /**
             * Int type next to a string opType; this class does not interpret either value.
             */
            private int type;

            private String opType;

            private String bgUrl;

            public String getTitle() {
                return title;
            }

            public String getUrl() {
                return url;
            }

            public String getDest() {
                return dest;
            }

            public int getType() {
                return type;
            }

            public String getOpType() {
                return opType;
            }

            public String getBgUrl() {
                return bgUrl;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public void setDest(String dest) {
                this.dest = dest;
            }

            public void setType(int type) {
                this.type = type;
            }

            public void setOpType(String opType) {
                this.opType = opType;
            }

            public void setBgUrl(String bgUrl) {
                this.bgUrl = bgUrl;
            }
        }

        /**
         * Notice settings; content is null when absent, and the three numbers default to 0, which
         * callers may treat as unset.
         */
        public static class NoticeBean {

            private String content;

            /**
             * Int count with no range check.
             */
            private int displayNumPerSession;

            private int interval;

            /**
             * Long value held as received; its unit and time base are not defined here.
             */
            private long dueTime;

            public String getContent() {
                return content;
            }

            public int getDisplayNumPerSession() {
                return displayNumPerSession;
            }

            public long getDueTime() {
                return dueTime;
            }

            public int getInterval() {
                return interval;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setDisplayNumPerSession(int displayNumPerSession) {
                this.displayNumPerSession = displayNumPerSession;
            }

            public void setDueTime(long dueTime) {
                this.dueTime = dueTime;
            }

            public void setInterval(int interval) {
                this.interval = interval;
            }
        }
    }
}
