package com.tv.core.service.data.model;

/** An order's QR pictures, one per pay way (Base64 PNG). */
public class PayPictureBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private QrBean wechatPay;
        private QrBean aliPay;
        private QrBean paypal;

        public QrBean getWechatPay() {
            return wechatPay;
        }

        public QrBean getAliPay() {
            return aliPay;
        }

        public QrBean getPaypal() {
            return paypal;
        }
    }

    public static class QrBean {
        private String qrcode;

        public String getQrcode() {
            return qrcode;
        }
    }
}
