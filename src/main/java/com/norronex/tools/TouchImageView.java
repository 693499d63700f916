package com.norronex.tools;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView whose picture fits the view and can be zoomed by a pinch or a double tap and, while
 * zoomed, dragged. A single tap is a click. Each move is told to the OnTouchImageViewListener.
 */
public class TouchImageView extends ImageView {
	private static final float MAX_ZOOM = 3f, DOUBLE_TAP_ZOOM = 2f;

	private Matrix matrix;
	private final float[] values = new float[9];
	/** zoom over the fitted picture: 1 is the whole picture in the view */
	private float zoom = 1f;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;
	private OnTouchImageViewListener touchImageViewListener;

	public interface OnTouchImageViewListener {
		void onMove();
	}

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		matrix = new Matrix();
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				zoomBy(zoom > 1f ? 1f / zoom : DOUBLE_TAP_ZOOM, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				matrix.postTranslate(-distanceX, -distanceY);
				moved();
				return true;
			}
		});
	}

	public void setOnTouchImageViewListener(OnTouchImageViewListener l) {
		touchImageViewListener = l;
	}

	public float getCurrentZoom() {
		return zoom;
	}

	public boolean isZoomed() {
		return zoom != 1f;
	}

	/** The point of the picture at the view's centre, each coordinate from 0 to 1. */
	public PointF getScrollPosition() {
		RectF r = getZoomedRect();
		return r == null ? null : new PointF(r.centerX(), r.centerY());
	}

	/** The part of the picture in view, each coordinate from 0 to 1. */
	public RectF getZoomedRect() {
		Drawable d = getDrawable();
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return null;
		}
		matrix.getValues(values);
		float w = d.getIntrinsicWidth() * values[Matrix.MSCALE_X];
		float h = d.getIntrinsicHeight() * values[Matrix.MSCALE_Y];
		float tx = values[Matrix.MTRANS_X], ty = values[Matrix.MTRANS_Y];
		return new RectF(Math.max(0f, -tx / w), Math.max(0f, -ty / h),
				Math.min(1f, (getWidth() - tx) / w), Math.min(1f, (getHeight() - ty) / h));
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fit();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}

	/** Shows the whole picture, centred, at zoom 1. */
	private void fit() {
		Drawable d = getDrawable();
		// setImageDrawable runs from ImageView's constructor, before matrix is made
		if (matrix == null || d == null || getWidth() == 0 || getHeight() == 0
				|| d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		float scale = Math.min((float) getWidth() / d.getIntrinsicWidth(),
				(float) getHeight() / d.getIntrinsicHeight());
		matrix.setScale(scale, scale);
		matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * scale) / 2,
				(getHeight() - d.getIntrinsicHeight() * scale) / 2);
		zoom = 1f;
		setImageMatrix(matrix);
	}

	private void zoomBy(float factor, float focusX, float focusY) {
		float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
		matrix.postScale(newZoom / zoom, newZoom / zoom, focusX, focusY);
		zoom = newZoom;
		moved();
	}

	/** Keeps the picture over the view (centred where it is smaller), then shows the move. */
	private void moved() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		matrix.getValues(values);
		float tx = values[Matrix.MTRANS_X], ty = values[Matrix.MTRANS_Y];
		matrix.postTranslate(
				bound(tx, getWidth(), d.getIntrinsicWidth() * values[Matrix.MSCALE_X]) - tx,
				bound(ty, getHeight(), d.getIntrinsicHeight() * values[Matrix.MSCALE_Y]) - ty);
		setImageMatrix(matrix);
		if (touchImageViewListener != null) {
			touchImageViewListener.onMove();
		}
	}

	private static float bound(float trans, float viewSize, float contentSize) {
		if (contentSize <= viewSize) {
			return (viewSize - contentSize) / 2;
		}
		return Math.max(viewSize - contentSize, Math.min(0f, trans));
	}
}
