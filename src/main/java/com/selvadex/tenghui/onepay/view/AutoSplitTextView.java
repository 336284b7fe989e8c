/*
 * Rewraps its own text by inserting hard line breaks wherever a line would overflow the width left
 * inside the padding, measuring each piece with the view's paint. onMeasure runs the rewrap before
 * normal measuring, and only when both size specs are exact, the view already has a size and
 * splitting has not been turned off through setAutoSplitEnabled.
 */
package com.selvadex.tenghui.onepay.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class AutoSplitTextView extends TextView {

    public AutoSplitTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSplitTextView(Context context) {
        super(context);
    }

    private String wrapText(TextView tv) {
        String oriStr = tv.getText().toString();
        Paint tvPaint = tv.getPaint();

        float tvWidth = tv.getWidth() - tv.getPaddingLeft()
                - tv.getPaddingRight();

        // 去掉回车，按原有换行逐行处理
        String[] oriLines = oriStr.replaceAll("\r", "").split("\n");

        StringBuilder newStr = new StringBuilder();

        // Lines that already fit are copied whole; longer lines are split character by character.
        for (String oriLine : oriLines) {
            if (tvPaint.measureText(oriLine) <= tvWidth) {
                newStr.append(oriLine);
            } else {
                float currentLineWidth = 0;

                for (int i = 0; i != oriLine.length(); ++i) {
                    char ch = oriLine.charAt(i);
                    float charWidth = tvPaint.measureText(String.valueOf(ch));
                    currentLineWidth += charWidth;

                    // A character wider than the whole line still takes a line of its own.
                    if (currentLineWidth <= tvWidth || currentLineWidth == charWidth) {
                        newStr.append(ch);
                    } else {
                        // 换行后重新处理当前字符
                        newStr.append("\n");
                        // Stepping i back makes the loop re-read the same character as the first
                        // one of the new line; with 40 px characters and 100 px of room, "abc"
                        // becomes "ab\nc".
                        i--;
                        currentLineWidth = 0;
                    }
                }
            }
            // Each source line gets a newline; the final one is removed below unless the source
            // text ended with a newline.
            newStr.append("\n");
        }

        if (!oriStr.endsWith("\n")) {
            newStr.deleteCharAt(newStr.length() - 1);
        }

        return newStr.toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                && MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                && getWidth() > 0 && getHeight() > 0 && autoSplitEnabled) {
            final String wrapText = wrapText(this);

            // An empty result leaves the current text untouched.
            if (!TextUtils.isEmpty(wrapText)) {
                setText(wrapText);
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Starts true, so wrapping is on by default.
     */
    private boolean autoSplitEnabled = true;

    public void setAutoSplitEnabled(boolean autoSplitEnabled) {
        this.autoSplitEnabled = autoSplitEnabled;
    }
}
