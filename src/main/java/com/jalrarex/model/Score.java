/*
 * Ball-task package with a name, a score and a number; BallAdapter shows only the name and score.
 */
package com.jalrarex.model;

/**
 * 球球任务套餐：名称、单价积分、数量
 */
public class Score {
    private String name;
    private int score;
    private int number;

    public String getName() {
        return name;
    }

    public int getScore() {
        return score;
    }

    public int getNumber() {
        return number;
    }
}
