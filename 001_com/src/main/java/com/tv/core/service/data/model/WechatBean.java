/*
 * Holds a payment-order response: app and merchant ids, a prepay id, nonce, package value,
 * signature, timestamp, QR code, two prices and a string id. The outer class adds only the
 * DataBean to what it inherits from BaseBean. Every value is stored and returned through plain
 * accessors, with nothing computed or checked.
 */
package com.tv.core.service.data.model;

public class WechatBean extends BaseBean {

    /**
     * Null until setData is called, so callers must check it before reading any order field.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String appid;
        private String mch_id;
        private String prepay_id;
        private String nonce_str;
        /**
         * Starts as "Sign=WXPay" rather than null, so it keeps that value unless setPackageValue
         * replaces it.
         */
        private String packageValue = "Sign=WXPay";
        private String sign;
        /**
         * The accessors are spelled getTimeStamp/setTimeStamp with a capital S, unlike the field
         * name, which matters to any name-based property mapping.
         */
        private long timestamp;
        private String qrcode;
        private int price;
        /**
         * A second price held as int beside price. The two are independent fields and are never
         * derived from each other.
         */
        private int usd_price;
        private String stringId;

        public String getStringId() {
			return stringId;
		}

		public void setStringId(String stringId) {
			this.stringId = stringId;
		}

		public int getUsd_price() {
			return usd_price;
		}

		public void setUsd_price(int usd_price) {
			this.usd_price = usd_price;
		}

		public String getAppid() {
			return appid;
		}

		public void setAppid(String appid) {
			this.appid = appid;
		}

		public String getMch_id() {
			return mch_id;
		}

		public void setMch_id(String mch_id) {
			this.mch_id = mch_id;
		}

		public String getPrepay_id() {
			return prepay_id;
		}

		public void setPrepay_id(String prepay_id) {
			this.prepay_id = prepay_id;
		}

		public String getNonce_str() {
			return nonce_str;
		}

		public void setNonce_str(String nonce_str) {
			this.nonce_str = nonce_str;
		}

		public String getPackageValue() {
			return packageValue;
		}

		public void setPackageValue(String packageValue) {
			this.packageValue = packageValue;
		}

		public String getSign() {
			return sign;
		}

		public void setSign(String sign) {
			this.sign = sign;
		}

		public long getTimeStamp() {
            return timestamp;
        }

        public void setTimeStamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public String getQrcode() {
            return qrcode;
        }

        public void setQrcode(String qrcode) {
            this.qrcode = qrcode;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }
    }
}
