/*
 * Avatar list that does not use TextAdapter: it inflates item_head and loads each Head's icon URL
 * with Picasso. A tap passes the icon URL and the current position to the single listener. It
 * keeps no selection state, so nothing is highlighted.
 */
package com.jalrarex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalrarex.R;
import com.jalrarex.model.Head;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 头像列表
 */
public class HeadAdapter extends RecyclerView.Adapter<HeadAdapter.ViewHolder> {
    private Context mContext;
    private List<Head> mList;
    /**
     * Only one listener is kept; addOnItemClickListener replaces any earlier one.
     */
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(View v, String icon, int position);
    }

    public HeadAdapter(Context context, List<Head> list) {
        mContext = context;
        mList = list;
    }

    public void addOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with false gives the correct layout params, while RecyclerView does the
        // attaching itself.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_head, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The URL is captured at bind time, so a tap reports the image this holder was last bound
        // to.
        final String icon = mList.get(position).getIcon();
        // Picasso loads in the background and replaces any earlier request on the same ImageView,
        // so a recycled row does not show a stale image.
        Picasso.with(mContext).load(icon).into(holder.iv_head);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // getAdapterPosition gives the position at tap time rather than at bind time.
                    // It can be NO_POSITION (-1) if the item was removed before layout caught up.
                    mListener.onItemClick(v, icon, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_head;

        ViewHolder(View itemView) {
            super(itemView);
            iv_head = (ImageView) itemView.findViewById(R.id.iv_head);
        }
    }
}
