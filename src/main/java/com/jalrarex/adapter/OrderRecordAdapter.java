package com.jalrarex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.jalrarex.model.OrderRecord;

import java.util.List;

/**
 * 订单记录
 */
public class OrderRecordAdapter extends RecyclerView.Adapter<TextHolder> {
    private List<OrderRecord> mList;

    public OrderRecordAdapter(Context context, List<OrderRecord> list) {
        mList = list;
    }

    @Override
    public TextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TextHolder(parent);
    }

    @Override
    public void onBindViewHolder(TextHolder holder, int position) {
        OrderRecord record = mList.get(position);
        holder.bind(record.getDescription() + "  -" + record.getScore() + "积分\n" + record.getCreate_time(), false, null);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
