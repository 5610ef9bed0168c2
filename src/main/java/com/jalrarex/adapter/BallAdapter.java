/*
 * List of ball-task packages built on TextAdapter. Each row shows the package name and its score.
 * Tapping a row highlights it at once and then hands the Score to the single listener.
 */
package com.jalrarex.adapter;

import android.content.Context;
import android.view.View;

import com.jalrarex.model.DataTypeNew;
import com.jalrarex.model.Score;

import java.util.List;

/**
 * 球球任务套餐，点击即选中
 */
public class BallAdapter extends TextAdapter<Score> {
    /**
     * -1 matches no row, so nothing is highlighted until the first tap or setSelection call.
     */
    private int selection = -1;
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void itemClick(View view, Score mode);
    }

    public BallAdapter(Context context, List<Score> list, DataTypeNew.Data dataType) {
        super(list);
    }

    public void addOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void setSelection(int position) {
        selection = position;
        // Rebinding every row lets the old row lose its highlight as the new one gains it.
        notifyDataSetChanged();
    }

    @Override
    String text(Score score) {
        // Example: a package named A with score 10 shows as "A", a line break, then "10积分".
        return score.getName() + "\n" + score.getScore() + "积分";
    }

    @Override
    boolean isSelected(int position) {
        return position == selection;
    }

    @Override
    void onItemClick(View view, Score score, int position) {
        // The highlight is set before the listener runs, so the listener sees the new selection.
        setSelection(position);
        if (mListener != null) {
            mListener.itemClick(view, score);
        }
    }
}
