/*
 * Order-record list: one TextAdapter row per record, with no selection and no click handling.
 */
package com.jalrarex.adapter;

import android.content.Context;

import com.jalrarex.model.OrderRecord;

import java.util.List;

/**
 * 订单记录
 */
public class OrderRecordAdapter extends TextAdapter<OrderRecord> {

    public OrderRecordAdapter(Context context, List<OrderRecord> list) {
        super(list);
    }

    @Override
    String text(OrderRecord record) {
        // The minus sign is added here, so score is a positive cost: score 30 shows as "-30积分".
        return record.getDescription() + "  -" + record.getScore() + "积分\n" + record.getCreate_time();
    }
}
