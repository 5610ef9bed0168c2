/*
 * Recent-purchase entry holding a user id and a description string.
 */
package com.jalrarex.model;

/**
 * 最近的购买（跑马灯）
 */
public class ScoreOrder {
    private String user_id;
    private String description;

    public String getUser_id() {
        return user_id;
    }

    public String getDescription() {
        return description;
    }
}
