/*
 * Goods record used by the score and VIP lists. Every field is a String, and price is shown
 * exactly as stored.
 */
package com.jalrarex.model;

/**
 * 商品：type "1" 积分，"2" VIP
 */
public class AddGoods {
    private String id;
    private String type;
    private String name;
    private String price;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }
}
