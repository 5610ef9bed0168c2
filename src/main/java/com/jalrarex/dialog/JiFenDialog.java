/*
 * Two-button alert whose actions go to one ClickListenerInterface, looked up only at click time.
 * Because of that, setClicklistener may be called after the dialog is built. leftText goes on the
 * negative button and triggers doConfirm, while rightText goes on the positive button and triggers
 * doCancel, so callers must pass the texts in that order. Either button closes the dialog, whether
 * or not a listener is set.
 */
package com.jalrarex.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示框：左边按钮（第三个参数）调用 doConfirm()，右边按钮（第四个参数）调用 doCancel()
 */
public class JiFenDialog extends AlertDialog {
    private ClickListenerInterface clickListenerInterface;

    public interface ClickListenerInterface {
        void doConfirm();

        void doCancel();
    }

    public JiFenDialog(Context context, String title, String leftText, String rightText) {
        super(context);
        // The title argument is shown as the message body; the alert itself gets no title.
        setMessage(title);
        setButton(BUTTON_NEGATIVE, leftText, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (clickListenerInterface != null) {
                    clickListenerInterface.doConfirm();
                }
            }
        });
        setButton(BUTTON_POSITIVE, rightText, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (clickListenerInterface != null) {
                    clickListenerInterface.doCancel();
                }
            }
        });
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }
}
