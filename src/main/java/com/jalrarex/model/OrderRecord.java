/*
 * Order-record row. score is a positive int; OrderRecordAdapter adds the minus sign.
 */
package com.jalrarex.model;

/**
 * 订单记录：任务、消耗积分、时间
 */
public class OrderRecord {
    private String description;
    private int score;
    private String create_time;

    public String getDescription() {
        return description;
    }

    public int getScore() {
        return score;
    }

    public String getCreate_time() {
        return create_time;
    }
}
