package com.jalrarex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jalrarex.model.DataTypeNew;
import com.jalrarex.model.Zan;

import java.util.List;

/**
 * 刷赞套餐
 */
public class BrushAdapter extends RecyclerView.Adapter<TextHolder> {
    private List<Zan> mList;
    private DataTypeNew.Data mDataType;
    private int select = 0;
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(View view, Zan zan, int position);
    }

    public BrushAdapter(Context context, List<Zan> list, DataTypeNew.Data dataType) {
        mList = list;
        mDataType = dataType;
    }

    /**
     * @return 数量后面的单位：47、50 是粉丝，其他是赞
     */
    public static String setUnit(int type_id) {
        switch (type_id) {
            case 47:
            case 50:
                return "个粉丝";
            default:
                return "个赞";
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void setSelect(int position) {
        select = position;
        notifyDataSetChanged();
    }

    public int getSelect() {
        return select;
    }

    @Override
    public TextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TextHolder(parent);
    }

    @Override
    public void onBindViewHolder(final TextHolder holder, int position) {
        final Zan zan = mList.get(position);
        holder.bind(zan.getZan_num() + setUnit(mDataType.getType_id()) + "\n" + zan.getScore_num() + "积分", position == select, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(v, zan, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
