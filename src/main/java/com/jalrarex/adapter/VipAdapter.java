/*
 * VIP goods list built on TextAdapter. Each row shows the name and price, and a tap passes the
 * goods and position to one listener. There is no highlight, because isSelected is not overridden.
 */
package com.jalrarex.adapter;

import android.content.Context;
import android.view.View;

import com.jalrarex.model.AddGoods;

import java.util.List;

/**
 * VIP 时长商品
 */
public class VipAdapter extends TextAdapter<AddGoods> {
    private ItemClickListener mListener;

    public interface ItemClickListener {
        void itemClick(View v, AddGoods goods, int position);
    }

    public VipAdapter(Context context, List<AddGoods> list) {
        super(list);
    }

    public void addOnItemClick(ItemClickListener listener) {
        mListener = listener;
    }

    @Override
    String text(AddGoods goods) {
        // Example: a name with price 30 shows as the name, two spaces, then "30元".
        return goods.getName() + "  " + goods.getPrice() + "元";
    }

    @Override
    void onItemClick(View view, AddGoods goods, int position) {
        if (mListener != null) {
            // Nothing happens if no listener was set.
            mListener.itemClick(view, goods, position);
        }
    }
}
