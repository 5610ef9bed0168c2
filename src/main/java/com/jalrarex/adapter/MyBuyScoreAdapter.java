package com.jalrarex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jalrarex.model.AddGoods;

import java.util.List;

/**
 * 积分商品
 */
public class MyBuyScoreAdapter extends RecyclerView.Adapter<TextHolder> {
    private List<AddGoods> mList;
    private OnRecyclerViewItemClickListener mListener;
    private int selected = -1;

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public MyBuyScoreAdapter(Context context, List<AddGoods> list, OnRecyclerViewItemClickListener listener) {
        mList = list;
        mListener = listener;
    }

    public void select(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    /**
     * @return 选中的商品，还没选时为 null
     */
    public AddGoods getSelectedItem() {
        return selected >= 0 && selected < mList.size() ? mList.get(selected) : null;
    }

    @Override
    public TextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TextHolder(parent);
    }

    @Override
    public void onBindViewHolder(final TextHolder holder, int position) {
        AddGoods goods = mList.get(position);
        holder.bind(goods.getName() + "\n" + goods.getPrice() + "元", position == selected, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
