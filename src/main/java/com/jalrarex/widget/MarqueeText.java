/*
 * Makes a TextView report itself as always focused, so its marquee keeps scrolling while another
 * view holds the real focus.
 */
package com.jalrarex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯：单行文字一直滚动（不需要获得焦点）
 */
public class MarqueeText extends TextView {
    public MarqueeText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
