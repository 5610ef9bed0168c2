/*
 * Nickname list built on TextAdapter. A tap passes the nickname text and its position to one
 * listener. The highlight moves only when the caller calls setPosition, and with -1 nothing is
 * highlighted.
 */
package com.jalrarex.adapter;

import android.content.Context;
import android.view.View;

import com.jalrarex.model.NickName;

import java.util.List;

/**
 * 昵称列表，已复制的一项换底色
 */
public class NickNameAdapter extends TextAdapter<NickName> {
    /**
     * -1 matches no row, so no nickname is highlighted at first.
     */
    private int mPosition = -1;
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(View v, String nickName, int position);
    }

    public NickNameAdapter(Context context, List<NickName> list) {
        super(list);
    }

    public void addOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void setPosition(int position) {
        mPosition = position;
        // Rebinding all rows clears the earlier highlight.
        notifyDataSetChanged();
    }

    @Override
    String text(NickName nickName) {
        return nickName.getName();
    }

    @Override
    boolean isSelected(int position) {
        return position == mPosition;
    }

    @Override
    void onItemClick(View view, NickName nickName, int position) {
        if (mListener != null) {
            // Only the name string is passed, not the NickName object.
            mListener.onItemClick(view, nickName.getName(), position);
        }
    }
}
