/*
 * Shows one picked image full-screen, with a delete button that hands the image's position back to
 * the caller.
 */
package com.norronex.View;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.example.lebangmeishi.R;

/**
 * 预览发布时选中的图片。调用方传入图片的 "position" 和 PNG 字节 "bitmap"；点删除时以 RESULT_OK
 * 返回同一个 "position"，调用方据此移除该图片。
 */
public class YuLanActivity extends SwipeBackActivity {
	private ImageView yulantu;
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yulan);
		// 0 when the extra is missing, which is also a real first position.
		position = getIntent().getIntExtra("position", 0);
		// PNG bytes from the caller, decoded whole into the image view below.
		byte[] bitmap = getIntent().getByteArrayExtra("bitmap");
		yulantu = (ImageView) findViewById(R.id.yulantu);
		yulantu.setImageBitmap(BitmapFactory.decodeByteArray(bitmap, 0, bitmap.length));
		findViewById(R.id.shanchuimg).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("position", position);
				// Set only on delete; leaving any other way gives RESULT_CANCELED, and the caller
				// keeps the image.
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
}
