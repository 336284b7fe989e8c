/*
 * Draws a pill-shaped progress bar: a grey track across the whole view and, over it, a gradient
 * fill whose length is currentCount divided by maxCount. onMeasure stores the size that onDraw
 * reads, and setCurrentCount clamps to the maximum and redraws.
 */
package com.selvadex.tenghui.onepay.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.selvadex.tenghui.onepay.R;

public class SpringProgressView extends View {

    /**
     * Start and end colours of the fill's gradient.
     */
    private static final int[] gradientColors = new int[]{
            Color.parseColor("#fddf37"), //{253,223,55}
            Color.parseColor("#fc6a23")
    };
    private Paint paint;
    private int measuredWidth;
    private int measuredHeight;
    private float maxCount;
    private float currentCount;


    public SpringProgressView(Context context) {
        super(context);
        initAttrs(context);

    }

    public SpringProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context);

    }

    public SpringProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context);
    }

    private int dpToPx(int dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Rounds half away from zero; at density 2.75, 8 dp gives 22 + 0.5, truncated to 22 px.
        return (int) (dp * density + (dp >= 0 ? 0.5f : -0.5f));
    }


    private void initAttrs(Context context) {
    }


    public float getCurrentCount() {
        return currentCount;
    }

    public float getMaxCount() {
        return maxCount;
    }
    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        paint = new Paint();
        paint.setAntiAlias(true);
        // Half the height as corner radius rounds the ends into semicircles.
        int radius = measuredHeight/2;

        System.out.println("max="+maxCount+"  current="+currentCount);
        paint.setColor(getResources().getColor(R.color.lineGray));
        RectF rectFb = new RectF(0,0,measuredWidth,measuredHeight);
        canvas.drawRoundRect(rectFb,radius,radius,paint);

        paint.setColor(getResources().getColor(R.color.lineGray));
        // The track is drawn twice in the same colour, the second time inset by 1 px on every
        // side.
        RectF rectFb1 = new RectF(1,1,measuredWidth-1,measuredHeight-1);
        canvas.drawRoundRect(rectFb1,radius,radius,paint);

        float ratio = currentCount/maxCount;
        // The fill starts at x = 1 and ends at ratio times (width - 1); with width 201, current 5
        // and max 10 it ends at 100.
        RectF rectF = new RectF(1,1,ratio*(measuredWidth - 1),measuredHeight-1);

        int [] colors = new int[2];
        System.arraycopy(gradientColors, 0, colors, 0, 2);
        float[] position = new float[2];
        position[0] = 0;
        position[1] = 1 - position[0];

        position[position.length - 1] = 1;
        // The gradient spans only the filled part, so the whole colour range shows at any
        // progress.
        LinearGradient linearGradient =new LinearGradient(1,1,ratio*(measuredWidth - 1),measuredHeight-1,colors,null, Shader.TileMode.MIRROR);

        paint.setShader(linearGradient);

        canvas.drawRoundRect(rectF,radius,radius,paint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Width follows the spec for EXACTLY and AT_MOST, and becomes 0 when unspecified.
        if(modeWidth == MeasureSpec.EXACTLY || modeWidth == MeasureSpec.AT_MOST){
            measuredWidth = sizeWidth;
        }else {
            measuredWidth = 0;
        }
        // An AT_MOST or unspecified height gives a fixed 8 dp bar; only an exact height is used as
        // given.
        if(modeHeight == MeasureSpec.AT_MOST || modeHeight == MeasureSpec.UNSPECIFIED){
            measuredHeight = dpToPx(8);
        }else {
            measuredHeight = sizeHeight;
        }

        setMeasuredDimension(measuredWidth,measuredHeight);
    }
    public void setCurrentCount(float currentCount) {
        if(currentCount>maxCount) this.currentCount = maxCount;
        else this.currentCount = currentCount;
        invalidate();
    }

    /**
     * Does not redraw, so set the maximum before calling setCurrentCount, which clamps against it.
     */
    public void setMaxCount(float maxCount) {
        this.maxCount = maxCount;
    }
}
