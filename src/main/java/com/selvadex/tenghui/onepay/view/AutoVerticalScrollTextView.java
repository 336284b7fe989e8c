/*
 * Cycles text with a vertical slide: the TextSwitcher holds two TextViews built by makeView, and
 * each text change slides the current one out while the other slides in. Both animations use one
 * inner class, whose direction flag and in/out flag decide the offsets, and they read the
 * switcher's size each time they start.
 */
package com.selvadex.tenghui.onepay.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * 文字无限上滚动
 */
public class AutoVerticalScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private VerticalScrollAnimation inAnimation;
    private VerticalScrollAnimation outAnimation;

    private Context context;

    public AutoVerticalScrollTextView(Context context) {
        this(context, null);
    }

    public AutoVerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Must be stored before initView, because setFactory builds the child views through
        // makeView, which uses this context.
        this.context = context;

        initView();
    }

    private VerticalScrollAnimation createAnimation(boolean flagIn, boolean isUp) {
        VerticalScrollAnimation animation = new VerticalScrollAnimation(flagIn, isUp);
        // Each switch takes 1200 ms and speeds up towards its end; with fill-after off, the final
        // offset is not kept once the animation ends.
        animation.setDuration(1200);
        animation.setFillAfter(false);
        animation.setInterpolator(new AccelerateInterpolator());

        return animation;
    }

    private void initView() {
        setFactory(this);

        final boolean isUp = true;

        inAnimation = createAnimation(true, isUp);
        outAnimation = createAnimation(false, isUp);

        setInAnimation(inAnimation);
        setOutAnimation(outAnimation);
    }

    /**
     * Puts the switcher's own two animations back if other code replaced them; an animation that
     * is still in place is not set again.
     */
    public void refreshAnimations() {
        if (getInAnimation() != inAnimation) {
            setInAnimation(inAnimation);
        }

        if (getOutAnimation() != outAnimation) {
            setOutAnimation(outAnimation);
        }
    }

    /**
     * 垂直引动动画
     * 
     */
    class VerticalScrollAnimation extends Animation {
        private final boolean flagIn;
        private final boolean goUp;

        private float pivotX;
        private float pivotY;
        private Camera camera;

        public VerticalScrollAnimation(boolean flag, boolean isUp) {
            flagIn = flag;
            goUp = isUp;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation trans) {
            final float X = pivotX;
            final float Y = pivotY;
            final Camera camera = this.camera;

            // D flips the direction; the incoming offset D*height*(t-1) runs from -D*height to 0
            // and the outgoing D*height*t runs from 0 to D*height, so both views move one height
            // together.
            final int D = (goUp ? 1 : -1);

            final Matrix matrix = trans.getMatrix();
            camera.save();

            if (flagIn) {
                camera.translate(0, D * pivotY * (interpolatedTime - 1.0f), 0);
            } else {
                camera.translate(0, D * pivotY * interpolatedTime, 0);
            }

            camera.getMatrix(matrix);
            camera.restore();
            matrix.preTranslate(-X, -Y);
            matrix.postTranslate(X, Y);
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);

            camera = new Camera();

            // Width and height are read from the switcher each time a run starts, so a resized
            // view slides by its new height.
            pivotY = AutoVerticalScrollTextView.this.getHeight();
            pivotX = AutoVerticalScrollTextView.this.getWidth();
        }
    }

    /**
     * 制作文字视图
     */
    @Override
    public View makeView() {

        // Each child shows one line, vertically centred, and cuts overflowing text with an
        // ellipsis at the end.
        TextView tv = new TextView(context);
        tv.setSingleLine(true);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setEllipsize(TextUtils.TruncateAt.END);

        return tv;
    }
}
