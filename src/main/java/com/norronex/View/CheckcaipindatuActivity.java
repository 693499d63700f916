/*
 * Full-screen image pager: it reads an array of image URLs and a start index from the launching
 * intent's extras, shows one URL per ViewPager page through ImagePagerAdapter, and keeps an
 * "n/total" counter in step as pages change. The current page is saved under STATE_POSITION and,
 * when the activity is recreated, replaces the intent's start index. Tapping any image slides the
 * title bar one way or the other, chosen by the shared flag field. A report icon opens a
 * seven-option dialog; the first six options lead to a confirmation dialog and the seventh only
 * closes.
 */
package com.norronex.View;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lebangmeishi.R;
import com.norronex.tools.MyDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import org.kymjs.kjframe.widget.ScaleImageView;

public class CheckcaipindatuActivity extends SwipeBackActivity {

	/**
	 * Filled from the intent extra in onCreate and read again by the page-change listener for the
	 * counter total, so it must be set before any page is selected.
	 */
	String[] imageUrls;

	private static final String STATE_POSITION = "STATE_POSITION";
	ViewPager pager;
	private RelativeLayout titleLayout;
	private LinearLayout backll;
	private TextView pagenum;
	private ImageView baocuoimg;
	Animation animation1;
	Animation animation2;
	/**
	 * One value is shared by every page: 1 means the next image tap plays animation1, 0 means
	 * animation2. The image click handler flips it on each tap.
	 */
	private int flag=1;
	ScaleImageView imageView;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.caipindatu);

		animation1 = AnimationUtils.loadAnimation(this,
				R.anim.xiangshangpingyidonghua);

		animation2 = AnimationUtils
				.loadAnimation(this, R.anim.xiahua);

		// Fill-after keeps the title bar at the animation's end position instead of snapping it
		// back when the animation finishes.
		animation1.setFillAfter(true);
		animation2.setFillAfter(true);

		Bundle bundle = getIntent().getExtras();
		// Java assertions are off unless enabled, so a launch with no extras is not stopped here
		// and fails on the next line instead.
		assert bundle != null;
//		得到字符串数组
		imageUrls = bundle.getStringArray("com.nostra13.example.universalimageloader.IMAGES");
//		得到当前图片位置
		int pagerPosition = bundle.getInt("com.nostra13.example.universalimageloader.IMAGE_POSITION", 0);

		// A saved position, for example after rotation, takes precedence over the start index
		// passed in the intent.
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}
//		标题栏布局
		titleLayout = (RelativeLayout) findViewById(R.id.titlerl);
//		实例化viewpager
		pager = (ViewPager) findViewById(R.id.pager);
//		为pager相应的页面装载适配器，装载图片
		pager.setAdapter(new ImagePagerAdapter(imageUrls));
//		设置当前项
		pager.setCurrentItem(pagerPosition);

		backll = (LinearLayout) findViewById(R.id.backll);

		pagenum = (TextView) findViewById(R.id.pagenum);
		// The counter is one-based, so start index 0 with 4 URLs shows "1/4".
		pagenum.setText((pagerPosition+1)+"/"+imageUrls.length);

		baocuoimg = (ImageView) findViewById(R.id.baocuoimg);

		backll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		baocuoimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showdialog();
			}
		});

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {

				// Shows a one-based counter, e.g. position 2 of 5 URLs reads "3/5".
				pagenum.setText((position+1)+"/"+imageUrls.length);
			}
		});

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stores the visible page so that onCreate can reopen the same image.
		outState.putInt(STATE_POSITION, pager.getCurrentItem());
	}

	/**
     * 显示图片报错对话框
     */
	private void showdialog() {
		LayoutInflater factory = LayoutInflater.from(this);
		final View dialog_view = factory.inflate(R.layout.tuopianbaocuodialog,
				null);
		final MyDialog dialog = new MyDialog(this,
				R.style.add_dialog);
		dialog.setContentView(dialog_view);
		dialog.show();

		Window dialogWindow = dialog.getWindow();
		WindowManager wm = getWindowManager();
		Display display = wm.getDefaultDisplay();
		android.view.WindowManager.LayoutParams params = dialogWindow
				.getAttributes();

		// The dialog is 65 percent of the display width, for example 0.65 × 1080 px = 702 px.
		params.width = (int) (display.getWidth() * 0.65);

		dialogWindow.setAttributes(params);
		// A tap outside the dialog closes it without choosing an option.
		dialog.setCanceledOnTouchOutside(true);

		RelativeLayout text1 = (RelativeLayout) dialog_view
				.findViewById(R.id.text1rl);
		RelativeLayout text2 = (RelativeLayout) dialog_view
				.findViewById(R.id.text2rl);
		RelativeLayout text3 = (RelativeLayout) dialog_view
				.findViewById(R.id.text3rl);
		RelativeLayout text4 = (RelativeLayout) dialog_view
				.findViewById(R.id.text4rl);
		RelativeLayout text5 = (RelativeLayout) dialog_view
				.findViewById(R.id.text5rl);
		RelativeLayout text6 = (RelativeLayout) dialog_view
				.findViewById(R.id.text6rl);
		RelativeLayout text7 = (RelativeLayout) dialog_view
				.findViewById(R.id.text7rl);

		// Options one to six behave the same way: they close this dialog and open the confirmation
		// dialog from showdialog2.
		text1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

				showdialog2();
			}
		});

		text2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

				showdialog2();
			}
		});

		text3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

				showdialog2();
			}
		});

		text4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

				showdialog2();
			}
		});

		text5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

				showdialog2();
			}
		});

		text6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showdialog2();

				dialog.dismiss();
			}
		});

		text7.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The seventh option only closes the dialog and does not ask for confirmation.
				dialog.dismiss();
			}
		});

	}
/**
 * 显示确认对话框
 */
	private void showdialog2() {
		// Builds a dialog with the same style and 65 percent width as showdialog, and both of its
		// buttons only dismiss it.
		LayoutInflater factory = LayoutInflater.from(this);
		final View dialog_view = factory
				.inflate(R.layout.quedingdialog, null);
		final MyDialog dialog = new MyDialog(
				this, R.style.add_dialog);
		dialog.setContentView(dialog_view);
		dialog.show();

		Window dialogWindow = dialog.getWindow();
		WindowManager wm = getWindowManager();
		Display display = wm.getDefaultDisplay();
		android.view.WindowManager.LayoutParams params = dialogWindow
				.getAttributes();

		params.width = (int) (display.getWidth() * 0.65);

		dialogWindow.setAttributes(params);
		dialog.setCanceledOnTouchOutside(true);

		RelativeLayout text1 = (RelativeLayout) dialog_view
				.findViewById(R.id.quxiaorl);
		RelativeLayout text2 = (RelativeLayout) dialog_view
				.findViewById(R.id.quedingrl);

		text1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});

		text2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});

	}

	/**
	 * ImageView 适配器
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		private LayoutInflater inflater;
		/**
		 * Holds the same array as imageUrls, so getCount and the counter agree on the total.
		 */
		private String[] images;

		ImagePagerAdapter(String[] images) {
			this.images = images;
			inflater = getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object is the page view returned by instantiateItem, so removing it from the
			// container frees that page.
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return images.length;
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			// The layout is inflated without attaching it to the container, because it is added
			// explicitly at index 0 below.
			View imageLayout = inflater.inflate(R.layout.caipinkandatuitem,
					view, false);
			assert imageLayout != null;

			// The imageView field is reassigned each time a page is built, so it refers to the
			// most recently created page. That page can be a neighbour the ViewPager preloads, not
			// the one on screen.
			imageView = (ScaleImageView) imageLayout
					.findViewById(R.id.image);
			final ProgressBar spinner = (ProgressBar) imageLayout
					.findViewById(R.id.loading);

			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The toggle alternates the animations. The first tap (flag 1) plays
					// animation1 and sets flag to 0, and the next tap plays animation2 and sets it
					// back to 1.
					if (flag==1) {
						titleLayout.setAnimation(animation1);
						flag=0;
					}else {
						titleLayout.setAnimation(animation2);
						flag=1;
					}
					
					
				}
			});

			// Universal Image Loader loads the image asynchronously. This page's spinner shows
			// when loading starts and is hidden on either success or failure.
			imageLoader.displayImage(images[position], imageView, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							spinner.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							String message = null;
							// Each listed failure type becomes a short toast message, shown before
							// the spinner is hidden.
							switch (failReason.getType()) {
							case IO_ERROR:
								message = "Input/Output error";
								break;
							case DECODING_ERROR:
								message = "Image can't be decoded";
								break;
							case NETWORK_DENIED:
								message = "Downloads are denied";
								break;
							case OUT_OF_MEMORY:
								message = "Out Of Memory error";
								break;
							case UNKNOWN:
								message = "Unknown error";
								break;
							}
							Toast.makeText(CheckcaipindatuActivity.this, message,
									Toast.LENGTH_SHORT).show();

							spinner.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							spinner.setVisibility(View.GONE);
						}
					});

			view.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// A page matches its key only when the key is that same view, which is what
			// instantiateItem returns.
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// The adapter keeps no state of its own. Restoring the page position is done through
			// STATE_POSITION in the activity.
			return null;
		}
	}
}
