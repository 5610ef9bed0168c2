/*
 * Like package with a count and its score cost, both ints.
 */
package com.jalrarex.model;

/**
 * 刷赞套餐：数量、所需积分
 */
public class Zan {
    private int zan_num;
    private int score_num;

    public int getZan_num() {
        return zan_num;
    }

    public int getScore_num() {
        return score_num;
    }
}
