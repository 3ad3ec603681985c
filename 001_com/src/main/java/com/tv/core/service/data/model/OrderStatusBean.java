package com.tv.core.service.data.model;

/** An order's payment status (10 unpaid, 20 paid). */
public class OrderStatusBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int orderStatus;

        public int getOrderStatus() {
            return orderStatus;
        }
    }
}
