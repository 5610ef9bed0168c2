package com.jalrarex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.jalrarex.model.BuyRecord;

import java.util.List;

/**
 * 购买记录
 */
public class BuyRecordAdapter extends RecyclerView.Adapter<TextHolder> {
    private List<BuyRecord> mList;

    public BuyRecordAdapter(Context context, List<BuyRecord> list) {
        mList = list;
    }

    @Override
    public TextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TextHolder(parent);
    }

    @Override
    public void onBindViewHolder(TextHolder holder, int position) {
        BuyRecord record = mList.get(position);
        holder.bind(record.getDescription() + "  " + record.getPrice() + "元\n" + record.getCreate_time(), false, null);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
