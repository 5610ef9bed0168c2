/*
 * Task-type list built on TextAdapter. It shows each type's name and hands the tapped Data,
 * without its position, to one listener. It has no selection highlight.
 */
package com.jalrarex.adapter;

import android.content.Context;
import android.view.View;

import com.jalrarex.model.DataTypeNew;

import java.util.List;

/**
 * 任务类型列表
 */
public class TypeAdapter extends TextAdapter<DataTypeNew.Data> {
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(View view, DataTypeNew.Data dataType);
    }

    public TypeAdapter(Context context, List<DataTypeNew.Data> list) {
        super(list);
    }

    public void addOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    String text(DataTypeNew.Data dataType) {
        // Only type_name is shown; the other fields are used after the tap.
        return dataType.getType_name();
    }

    @Override
    void onItemClick(View view, DataTypeNew.Data dataType, int position) {
        // The position is dropped; the listener gets only the Data.
        if (mListener != null) {
            mListener.onItemClick(view, dataType);
        }
    }
}
