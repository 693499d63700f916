package com.norronex.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;

import java.util.Random;

/**
 * The captcha image: draws the given characters, each a little turned and coloured, over a few
 * noise lines, and shows the picture.
 */
public class ValidateImageView extends ImageView {
	private final Random random = new Random();

	public ValidateImageView(Context context) {
		super(context);
	}

	/** Draws strs into the image and returns them, the code the user must type. */
	public String[] getValidataAndSetImage(String[] strs) {
		float density = getResources().getDisplayMetrics().density;
		int charWidth = (int) (20 * density);
		int height = (int) (36 * density);
		int width = charWidth * (strs.length + 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(238, 238, 238));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeWidth(density);
		for (int i = 0; i < 4; i++) {
			paint.setColor(randomColor());
			canvas.drawLine(random.nextInt(width), random.nextInt(height),
					random.nextInt(width), random.nextInt(height), paint);
		}
		paint.setTextSize(24 * density);
		paint.setFakeBoldText(true);
		for (int i = 0; i < strs.length; i++) {
			float x = charWidth / 2f + i * charWidth;
			float y = height * 0.75f;
			paint.setColor(randomColor());
			canvas.save();
			canvas.rotate(random.nextInt(31) - 15, x + charWidth / 2f, y);
			canvas.drawText(strs[i], x, y, paint);
			canvas.restore();
		}
		setImageBitmap(bitmap);
		return strs;
	}

	private int randomColor() {
		return Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150));
	}
}
