package com.jalrarex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jalrarex.model.NickName;

import java.util.List;

/**
 * 昵称列表，已复制的一项换底色
 */
public class NickNameAdapter extends RecyclerView.Adapter<TextHolder> {
    private List<NickName> mList;
    private int mPosition = -1;
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(View v, String nickName, int position);
    }

    public NickNameAdapter(Context context, List<NickName> list) {
        mList = list;
    }

    public void addOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void setPosition(int position) {
        mPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public TextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TextHolder(parent);
    }

    @Override
    public void onBindViewHolder(final TextHolder holder, int position) {
        final String name = mList.get(position).getName();
        holder.bind(name, position == mPosition, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(v, name, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
