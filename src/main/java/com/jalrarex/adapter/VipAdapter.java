package com.jalrarex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jalrarex.model.AddGoods;

import java.util.List;

/**
 * VIP 时长商品
 */
public class VipAdapter extends RecyclerView.Adapter<TextHolder> {
    private List<AddGoods> mList;
    private ItemClickListener mListener;

    public interface ItemClickListener {
        void itemClick(View v, AddGoods goods, int position);
    }

    public VipAdapter(Context context, List<AddGoods> list) {
        mList = list;
    }

    public void addOnItemClick(ItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public TextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TextHolder(parent);
    }

    @Override
    public void onBindViewHolder(final TextHolder holder, int position) {
        final AddGoods goods = mList.get(position);
        holder.bind(goods.getName() + "  " + goods.getPrice() + "元", false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.itemClick(v, goods, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
