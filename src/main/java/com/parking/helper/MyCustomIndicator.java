/*
 * Draws a loading indicator of four circles in a row that shrink and grow in turn. Each animator
 * writes its circle's current scale into the shared scaleFloats array and requests a redraw. draw
 * then reads those scales on the next frame.
 */
package com.parking.helper;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.wang.avi.Indicator;

import java.util.ArrayList;

public class MyCustomIndicator extends Indicator {
	public final static float SCALE = 1.0f;
	private float[] scaleFloats = new float[]{SCALE, SCALE, SCALE, SCALE, SCALE};

	@Override
	public ArrayList<ValueAnimator> onCreateAnimators() {
		ArrayList<ValueAnimator> animators = new ArrayList<>();
		int[] delays = new int[]{120, 240, 360, 480};
		for (int i = 0; i < 4; i++) {
			final int index = i;

			// Each circle scales from 1 to 0.3 and back over 750 ms and repeats without end (count
			// -1). The start delays of 120 to 480 ms make the circles pulse one after another.
			ValueAnimator scaleAnim = ValueAnimator.ofFloat(1, 0.3f, 1);
			scaleAnim.setDuration(750);
			scaleAnim.setRepeatCount(-1);
			scaleAnim.setStartDelay(delays[i]);
			addUpdateListener(scaleAnim, new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					// index is a final copy of the loop counter, so each listener updates only its
					// own circle.
					scaleFloats[index] = (float) animation.getAnimatedValue();
					postInvalidate();
				}
			});
			animators.add(scaleAnim);
		}
		return animators;
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		// A 100x100 view gives radius (100-8)/12 ≈ 7.67 and a first centre at x = 50 - (15.33+4) ≈
		// 30.67. Each next circle sits 2*radius+4 ≈ 19.33 further right.
		float radius = (Math.min(getWidth(), getHeight()) - (8.0f)) / 12F;
		float x = getWidth() / 2 - (2 * radius + 4);
		float y = getHeight() / 2;
		for (int i = 0; i < 4; i++) {
			// save and restore keep each circle's translate and scale from adding up across the
			// loop.
			canvas.save();
			float translateX = x + radius * 2 * i + 4 * i;
			canvas.translate(translateX, y);
			canvas.scale(scaleFloats[i], scaleFloats[i]);
			canvas.drawCircle(0, 0, radius, paint);
			canvas.restore();
		}
	}
}
