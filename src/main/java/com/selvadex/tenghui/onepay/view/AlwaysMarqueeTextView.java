/*
 * Makes a TextView claim focus at all times, so marquee ellipsizing keeps scrolling without the
 * view actually holding focus.
 */
package com.selvadex.tenghui.onepay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 总是在滚动的TextView
 */
public class AlwaysMarqueeTextView extends TextView {
    @Override
    public boolean isFocused() {
        return true;
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
