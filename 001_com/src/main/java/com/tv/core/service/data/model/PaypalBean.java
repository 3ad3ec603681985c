package com.tv.core.service.data.model;

/** The PayPal QR picture of an order (Base64 PNG). */
public class PaypalBean extends BaseBean {
    private String data;

    public String getData() {
        return data;
    }
}
