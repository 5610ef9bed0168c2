package com.jalrarex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jalrarex.model.DataTypeNew;
import com.jalrarex.model.Score;

import java.util.List;

/**
 * 球球任务套餐，点击即选中
 */
public class BallAdapter extends RecyclerView.Adapter<TextHolder> {
    private List<Score> mList;
    private int selection = -1;
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void itemClick(View view, Score mode);
    }

    public BallAdapter(Context context, List<Score> list, DataTypeNew.Data dataType) {
        mList = list;
    }

    public void addOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void setSelection(int position) {
        selection = position;
        notifyDataSetChanged();
    }

    @Override
    public TextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TextHolder(parent);
    }

    @Override
    public void onBindViewHolder(final TextHolder holder, int position) {
        final Score score = mList.get(position);
        holder.bind(score.getName() + "\n" + score.getScore() + "积分", position == selection, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelection(holder.getAdapterPosition());
                if (mListener != null) {
                    mListener.itemClick(v, score);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
