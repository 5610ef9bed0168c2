/*
 * List of score goods. A tap only reports the position to the listener given at construction. The
 * caller marks the choice with select and later reads it back through getSelectedItem.
 */
package com.jalrarex.adapter;

import android.content.Context;
import android.view.View;

import com.jalrarex.model.AddGoods;

import java.util.List;

/**
 * 积分商品
 */
public class MyBuyScoreAdapter extends TextAdapter<AddGoods> {
    private OnRecyclerViewItemClickListener mListener;
    /**
     * -1 means nothing chosen yet, so getSelectedItem returns null.
     */
    private int selected = -1;

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public MyBuyScoreAdapter(Context context, List<AddGoods> list, OnRecyclerViewItemClickListener listener) {
        super(list);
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
        // The range check also covers a list that shrank after selection. For example, selected 3
        // with 2 items gives null instead of throwing.
        return selected >= 0 && selected < mList.size() ? mList.get(selected) : null;
    }

    @Override
    String text(AddGoods goods) {
        // The price string is shown as given, followed by 元 after a line break.
        return goods.getName() + "\n" + goods.getPrice() + "元";
    }

    @Override
    boolean isSelected(int position) {
        return position == selected;
    }

    @Override
    void onItemClick(View view, AddGoods goods, int position) {
        // A tap does not change the highlight; the listener decides whether to call select.
        mListener.onItemClick(view, position);
    }
}
