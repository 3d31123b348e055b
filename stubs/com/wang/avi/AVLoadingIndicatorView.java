// Stand-in for AVLoadingIndicatorView (com.wang.avi is not served by any registry here): a View
// built from a layout that makes the Indicator named (full class name) by its layout attribute
// indicatorName, draws it inside its padding, starts its animators on show() and stops them when
// the view leaves the window. getIndicator is a stand-in inspection member for tests.
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {

    private Indicator indicator;

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read by name, whatever namespace URI the compiled layout gives app attributes.
        String indicatorName = null;
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if ("indicatorName".equals(attrs.getAttributeName(i)))
                indicatorName = attrs.getAttributeValue(i);
        }
        if (indicatorName != null) {
            try {
                indicator = (Indicator) Class.forName(indicatorName).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Cannot make indicator " + indicatorName, e);
            }
            indicator.setCallback(this);
        }
    }

    public Indicator getIndicator() {
        return indicator;
    }

    public void show() {
        setVisibility(VISIBLE);
        if (indicator != null)
            indicator.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (indicator != null)
            indicator.setBounds(0, 0, w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indicator != null) {
            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop());
            indicator.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == indicator || super.verifyDrawable(who);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (indicator != null)
            indicator.stop();
        super.onDetachedFromWindow();
    }
}
