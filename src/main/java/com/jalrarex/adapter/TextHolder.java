package com.jalrarex.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrarex.R;

/**
 * 只有一行文字的列表项，选中的项换底色
 */
class TextHolder extends RecyclerView.ViewHolder {
    TextView tv_text;

    TextHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text, parent, false));
        tv_text = (TextView) itemView.findViewById(R.id.tv_text);
    }

    void bind(String text, boolean selected, View.OnClickListener listener) {
        tv_text.setText(text);
        tv_text.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), selected ? R.color.colorPrimary : R.color.c_ffffff));
        tv_text.setTextColor(ContextCompat.getColor(itemView.getContext(), selected ? R.color.c_ffffff : R.color.c_333333));
        itemView.setOnClickListener(listener);
    }
}
