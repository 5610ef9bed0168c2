/*
 * List of like packages built on TextAdapter. Each row shows a count, a unit picked from the
 * type's type_id, and the required score. Unlike BallAdapter, a tap does not move the highlight:
 * it only reports the position, and the listener has to call setSelect. The index is then read
 * back with getSelect.
 */
package com.jalrarex.adapter;

import android.content.Context;
import android.view.View;

import com.jalrarex.model.DataTypeNew;
import com.jalrarex.model.Zan;

import java.util.List;

/**
 * 刷赞套餐
 */
public class BrushAdapter extends TextAdapter<Zan> {
    /**
     * Kept only to pick the unit in text().
     */
    private DataTypeNew.Data mDataType;
    /**
     * Starts at 0, so the first package shows as selected and getSelect returns 0 before any tap.
     */
    private int select = 0;
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(View view, Zan zan, int position);
    }

    public BrushAdapter(Context context, List<Zan> list, DataTypeNew.Data dataType) {
        super(list);
        mDataType = dataType;
    }

    /**
     * @return 数量后面的单位：47、50 是粉丝，其他是赞
     */
    public static String getUnit(int type_id) {
        switch (type_id) {
            case 47:
            case 50:
                return "个粉丝";
            default:
                return "个赞";
        }
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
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
    String text(Zan zan) {
        // Example: zan_num 100, type_id 47, score_num 20 gives "100个粉丝", a line break, then
        // "20积分".
        return zan.getZan_num() + getUnit(mDataType.getType_id()) + "\n" + zan.getScore_num() + "积分";
    }

    @Override
    boolean isSelected(int position) {
        return position == select;
    }

    @Override
    void onItemClick(View view, Zan zan, int position) {
        if (mListener != null) {
            // The position is passed so the listener can hand it back to setSelect.
            mListener.onItemClick(view, zan, position);
        }
    }
}
