/*
 * Abstract activity base that gives each subclass the ImageLoader singleton and one shared set of
 * display options.
 */
package com.norronex.View;

import android.graphics.Bitmap;

import com.example.lebangmeishi.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.kymjs.kjframe.KJActivity;

public abstract class BaseActivity extends KJActivity{
	protected DisplayImageOptions options; 
	protected ImageLoader imageLoader=ImageLoader.getInstance();
	{
		// Built in an instance initializer, so every activity instance gets stub, empty and
		// failure drawables, memory and disk caching, and RGB_565 bitmaps.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.zhengzaijiazai)
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.jiazaishibai)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
}
