package com.miletor.utils.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;

/**
 * Stand-in for the missing AnimationFactory: the out and in animations of a card flip between two
 * views of a ViewAnimator.
 */
public class AnimationFactory {

	public enum FlipDirection {
		LEFT_RIGHT, RIGHT_LEFT
	}

	/**
	 * {out, in}: the outgoing view turns away to edge-on in the first half of duration, then the
	 * incoming view turns in from edge-on. A null interpolator keeps the default one.
	 */
	public static Animation[] flipAnimation(View fromView, View toView, FlipDirection direction, long duration,
			Interpolator interpolator) {
		float sign = direction == FlipDirection.RIGHT_LEFT ? -1 : 1;
		Animation out = new FlipAnimation(0, -90 * sign);
		Animation in = new FlipAnimation(90 * sign, 0);
		out.setDuration(duration / 2);
		in.setDuration(duration / 2);
		in.setStartOffset(duration / 2);
		out.setFillAfter(true);
		if (interpolator != null) {
			out.setInterpolator(interpolator);
			in.setInterpolator(interpolator);
		}
		return new Animation[] {out, in};
	}

	/** Turns a view about its vertical centre line, in perspective. */
	private static class FlipAnimation extends Animation {
		private final float fromDegrees;
		private final float toDegrees;
		private float centerX;
		private float centerY;
		private Camera camera;

		FlipAnimation(float fromDegrees, float toDegrees) {
			this.fromDegrees = fromDegrees;
			this.toDegrees = toDegrees;
		}

		@Override
		public void initialize(int width, int height, int parentWidth, int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			centerX = width / 2f;
			centerY = height / 2f;
			camera = new Camera();
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			Matrix matrix = t.getMatrix();
			camera.save();
			camera.rotateY(fromDegrees + (toDegrees - fromDegrees) * interpolatedTime);
			camera.getMatrix(matrix);
			camera.restore();
			matrix.preTranslate(-centerX, -centerY);
			matrix.postTranslate(centerX, centerY);
		}
	}
}
