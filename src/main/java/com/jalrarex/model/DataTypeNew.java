/*
 * Gson target for the type-list response. data holds the type entries.
 */
package com.jalrarex.model;

import java.io.Serializable;
import java.util.List;

/**
 * 任务类型
 */
public class DataTypeNew {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    /**
     * Serializable so MainActivity can pass an entry as an intent extra. A non-zero ball_id picks
     * the ball screen, and type_id picks the unit text in BrushAdapter.
     */
    public static class Data implements Serializable {
        private int ball_id;
        private int type_id;
        private String type_name;
        private String notice_url;

        public int getBall_id() {
            return ball_id;
        }

        public int getType_id() {
            return type_id;
        }

        public String getType_name() {
            return type_name;
        }

        public String getNotice_url() {
            return notice_url;
        }
    }
}
