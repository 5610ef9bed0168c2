/*
 * Payment-method dialog with three rows. Any tap closes it and then passes the tapped row's view
 * to the single listener. The listener tells the choice apart by v.getId(): rl_alipay, rl_wxpay or
 * rl_qqpay.
 */
package com.jalrarex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.jalrarex.R;

/**
 * 选择支付方式：支付宝、微信、QQ钱包
 */
public class PayDialog extends Dialog implements View.OnClickListener {
    private View.OnClickListener mListener;

    public PayDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_pay);
        findViewById(R.id.rl_alipay).setOnClickListener(this);
        findViewById(R.id.rl_wxpay).setOnClickListener(this);
        findViewById(R.id.rl_qqpay).setOnClickListener(this);
    }

    public void addOnItemClickListener(View.OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The dialog closes on every choice, even when no listener is set.
        dismiss();
        if (mListener != null) {
            mListener.onClick(v);
        }
    }
}
