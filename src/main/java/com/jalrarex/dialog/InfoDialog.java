/*
 * Confirmation alert built entirely in the constructor from the count and score strings. The
 * listener is looked up only when the button is pressed, so setOnClickListener may be called after
 * construction, or even after show().
 */
package com.jalrarex.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 下单确认：显示数量和消耗的积分，点“确定”提交
 */
public class InfoDialog extends AlertDialog {
    private View.OnClickListener mListener;

    public InfoDialog(Context context, String what, String points) {
        super(context);
        setTitle("确认下单");
        setMessage("数量：" + what + "\n消耗积分：" + points);
        // A null listener makes the cancel button just close the dialog.
        setButton(BUTTON_NEGATIVE, "取消", (OnClickListener) null);
        setButton(BUTTON_POSITIVE, "确定", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mListener != null) {
                    // The listener gets the positive Button view, not the dialog.
                    mListener.onClick(getButton(which));
                }
            }
        });
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mListener = listener;
    }
}
