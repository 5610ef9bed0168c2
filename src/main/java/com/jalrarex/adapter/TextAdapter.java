/*
 * Base for every one-line text list. Subclasses supply the text and may override isSelected and
 * onItemClick. Binding sets the text, then swaps background and text colours by selection state,
 * and wires clicks back to onItemClick. The list is held by reference, so changing it needs a
 * notify call.
 */
package com.jalrarex.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrarex.R;

import java.util.List;

/**
 * 每项只有一行文字的列表，选中的项换底色
 */
abstract class TextAdapter<T> extends RecyclerView.Adapter<TextAdapter.TextHolder> {
    /**
     * Protected so subclasses such as MyBuyScoreAdapter can read rows directly. It is the caller's
     * own list, not a copy.
     */
    protected List<T> mList;

    TextAdapter(List<T> list) {
        mList = list;
    }

    abstract String text(T item);

    /**
     * By default no row is highlighted.
     */
    boolean isSelected(int position) {
        return false;
    }

    /**
     * By default taps are ignored.
     */
    void onItemClick(View view, T item, int position) {
    }

    @Override
    public TextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context comes from parent, so the adapter never stores one.
        return new TextHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text, parent, false));
    }

    @Override
    public void onBindViewHolder(final TextHolder holder, int position) {
        // The item is captured at bind time. If the list changes without a rebind, a tap can
        // report an old item together with a newer position.
        final T item = mList.get(position);
        boolean selected = isSelected(position);
        holder.tv_text.setText(text(item));
        // Both colours are set on every bind because holders are reused; otherwise a recycled row
        // would keep the previous highlight. Selected rows get a primary background with white
        // text, and the rest get a white background with dark text.
        holder.tv_text.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), selected ? R.color.colorPrimary : R.color.c_ffffff));
        holder.tv_text.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), selected ? R.color.c_ffffff : R.color.c_333333));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(v, item, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class TextHolder extends RecyclerView.ViewHolder {
        TextView tv_text;

        TextHolder(View itemView) {
            super(itemView);
            tv_text = (TextView) itemView.findViewById(R.id.tv_text);
        }
    }
}
