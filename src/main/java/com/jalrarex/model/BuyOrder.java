/*
 * Order holding the payment page address and the order id. It is Serializable, so it can travel in
 * an intent extra, and unlike the other models it has setters.
 */
package com.jalrarex.model;

import java.io.Serializable;

/**
 * 网页支付的订单：支付页地址、订单号
 */
public class BuyOrder implements Serializable {
    private String notify_url;
    private String order_id;

    public String getNotify_url() {
        return notify_url;
    }

    public void setNotify_url(String notify_url) {
        this.notify_url = notify_url;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }
}
