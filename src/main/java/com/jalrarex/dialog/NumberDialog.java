/*
 * Wraps an AlertDialog list of fixed counts. The row labels are built from NUMBERS, and a tapped
 * row index maps back into the same array, so labels and values stay in step. The dialog is
 * created once in the constructor and can be shown again.
 */
package com.jalrarex.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 选择观战人数（50的倍数）
 */
public class NumberDialog {
    /**
     * Order sets both the row order and the value each row returns. Adding an entry adds a row.
     */
    private static final int[] NUMBERS = {50, 100, 200, 500, 1000};
    private AlertDialog mDialog;
    private NumberOnclick mOnclick;

    public interface NumberOnclick {
        void click(int num);
    }

    public NumberDialog(Context context) {
        String[] items = new String[NUMBERS.length];
        for (int i = 0; i < NUMBERS.length; i++) {
            // Example: 200 becomes the label "200人".
            items[i] = NUMBERS[i] + "人";
        }
        mDialog = new AlertDialog.Builder(context)
                .setTitle("选择观战人数")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mOnclick != null) {
                            // Example: which 2 gives click(200).
                            mOnclick.click(NUMBERS[which]);
                        }
                    }
                }).create();
    }

    public void addClick(NumberOnclick onclick) {
        mOnclick = onclick;
    }

    public void show() {
        mDialog.show();
    }
}
