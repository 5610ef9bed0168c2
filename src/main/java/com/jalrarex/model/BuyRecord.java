/*
 * Purchase-record row. Every field is a String, and the adapter prints them unchanged.
 */
package com.jalrarex.model;

/**
 * 购买记录：内容、金额、时间
 */
public class BuyRecord {
    private String description;
    private String price;
    private String create_time;

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public String getCreate_time() {
        return create_time;
    }
}
