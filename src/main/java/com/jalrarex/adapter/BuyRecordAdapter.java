/*
 * Purchase-record list: one TextAdapter row per record, with no selection and no click handling.
 */
package com.jalrarex.adapter;

import android.content.Context;

import com.jalrarex.model.BuyRecord;

import java.util.List;

/**
 * 购买记录
 */
public class BuyRecordAdapter extends TextAdapter<BuyRecord> {

    public BuyRecordAdapter(Context context, List<BuyRecord> list) {
        super(list);
    }

    @Override
    String text(BuyRecord record) {
        // create_time is shown as the raw server string, with no formatting.
        return record.getDescription() + "  " + record.getPrice() + "元\n" + record.getCreate_time();
    }
}
