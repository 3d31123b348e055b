// Stand-in for AVLoadingIndicatorView's Indicator (com.wang.avi is not served by any registry
// here): a Drawable whose subclass makes its animators (onCreateAnimators) and draws with a dark
// grey fill paint (draw(Canvas, Paint)) inside its bounds; start() starts the animators.
package com.wang.avi;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public abstract class Indicator extends Drawable implements Animatable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ArrayList<ValueAnimator> animators;

    public Indicator() {
        // The paint starts dark grey in this stub, whereas the real library's Indicator starts it
        // white.
        paint.setColor(Color.DKGRAY);
        paint.setStyle(Paint.Style.FILL);
    }

    public abstract ArrayList<ValueAnimator> onCreateAnimators();

    public abstract void draw(Canvas canvas, Paint paint);

    @Override
    public void draw(Canvas canvas) {
        draw(canvas, paint);
    }

    public void addUpdateListener(ValueAnimator animator, ValueAnimator.AnimatorUpdateListener updateListener) {
        animator.addUpdateListener(updateListener);
    }

    public int getWidth() {
        return getBounds().width();
    }

    public int getHeight() {
        return getBounds().height();
    }

    public void postInvalidate() {
        invalidateSelf();
    }

    @Override
    public void start() {
        if (animators == null)
            animators = onCreateAnimators();
        if (isRunning())
            return;
        for (ValueAnimator animator : animators)
            animator.start();
        invalidateSelf();
    }

    @Override
    public void stop() {
        if (animators == null)
            return;
        for (ValueAnimator animator : animators)
            animator.end();
    }

    @Override
    public boolean isRunning() {
        if (animators == null)
            return false;
        for (ValueAnimator animator : animators)
            if (animator.isStarted())
                return true;
        return false;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
