package com.norronex.tools;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.example.lebangmeishi.R;

/**
 * An ImageView drawn as a circle, with an optional outer and inner ring (attributes of
 * roundedimageview: border_thickness, border_outside_color, border_inside_color).
 */
public class RoundImageView extends ImageView {
	private int borderThickness = 0;
	private int insideColor = 0;
	private int outsideColor = 0;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Bitmap content;

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.roundedimageview);
		borderThickness = a.getDimensionPixelSize(R.styleable.roundedimageview_border_thickness, 0);
		insideColor = a.getColor(R.styleable.roundedimageview_border_inside_color, 0);
		outsideColor = a.getColor(R.styleable.roundedimageview_border_outside_color, 0);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		if (getDrawable() == null || w == 0 || h == 0) {
			return;
		}
		// the image as the ImageView would draw it, then cut to a circle
		if (content == null || content.getWidth() != w || content.getHeight() != h) {
			content = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		}
		content.eraseColor(0);
		super.onDraw(new Canvas(content));
		if (borderThickness == 0) {
			insideColor = outsideColor = 0;
		}
		int rings = (insideColor != 0 ? 1 : 0) + (outsideColor != 0 ? 1 : 0);
		float radius = Math.min(w, h) / 2f;
		float imageRadius = radius - rings * borderThickness;
		paint.setStyle(Paint.Style.FILL);
		paint.setShader(new BitmapShader(content, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		canvas.drawCircle(w / 2f, h / 2f, imageRadius, paint);
		paint.setShader(null);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(borderThickness);
		float ring = radius - borderThickness / 2f;
		if (outsideColor != 0) {
			paint.setColor(outsideColor);
			canvas.drawCircle(w / 2f, h / 2f, ring, paint);
			ring -= borderThickness;
		}
		if (insideColor != 0) {
			paint.setColor(insideColor);
			canvas.drawCircle(w / 2f, h / 2f, ring, paint);
		}
	}
}
