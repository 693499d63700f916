/*
 * Shows a full-screen swipeable pager over image URLs passed in the intent extras as the "picurl"
 * string array, starting at the "position" extra. Each page inflates its own layout and loads its
 * URL with the image loader, with a spinner that shows while that image loads. A counter shows the
 * current page counting from 1 against the total and follows each page change. The current page is
 * saved under STATE_POSITION and, after recreation, takes precedence over the intent's position;
 * tapping the back area closes the screen.
 */
package com.norronex.View;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lebangmeishi.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import org.kymjs.kjframe.widget.ScaleImageView;

//图片预览的
public class ImagePagerActivity extends SwipeBackActivity{

	    private static final String STATE_POSITION = "STATE_POSITION";
	    private TextView pagenum;
	    ViewPager pager;
	    private RelativeLayout titleLayout;
	    Animation animation1,animation2;
	   
	    private int flag = 1;
	    private LinearLayout backll;  
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        //布局中的动画
	        animation1=AnimationUtils.loadAnimation(this, R.anim.xiangshangpingyidonghua);

	        animation2=AnimationUtils.loadAnimation(this, R.anim.xiahua);

	       // fillAfter keeps an animated view at the animation's end state instead of letting it
	       // snap back.
	       animation1.setFillAfter(true);

	        animation2.setFillAfter(true);
	        Bundle bundle = getIntent().getExtras();
	        assert bundle != null;
	        imageUrls = bundle.getStringArray("picurl");
	        int pagerPosition = bundle.getInt("position", 0);
	 
	        // A saved position overrides the intent's one, so a recreated screen returns to the
	        // page that was being shown.
	        if (savedInstanceState != null) {
	            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
	        }
	 
	        titleLayout=(RelativeLayout)findViewById(R.id.titlerl);
	        pager = (ViewPager)findViewById(R.id.pager);
	        // The adapter is set before setCurrentItem so the starting position refers to an
	        // existing page.
	        pager.setAdapter(new ImagePagerAdapter(imageUrls));
	        pager.setCurrentItem(pagerPosition);
	        backll=(LinearLayout)findViewById(R.id.backll);
	        pagenum=(TextView)findViewById(R.id.pagenum);
	        // The first counter text uses the same 1-based form as onPageSelected.
	        pagenum.setText((pagerPosition+1)+"/"+imageUrls.length);
	        backll.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
	        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
					
				}
				
				@Override
				public void onPageSelected(int arg0) {
					// Pages are shown counting from 1, e.g. index 0 of 5 shows "1/5".
					pagenum.setText((arg0+1)+"/"+imageUrls.length);
					
				}
				
				@Override
				public void onPageScrollStateChanged(int arg0) {
					
				}
			});
	    }
	 
	 
	    @Override
	    public void onSaveInstanceState(Bundle outState) {
	        // Stores the page index that onCreate reads back when the activity is recreated.
	        outState.putInt(STATE_POSITION, pager.getCurrentItem());
	    }
	 @Override
	public void setRootView() {
		setContentView(R.layout.ac_image_pager);
	}
	    /**
	     * Each URL becomes one page; the page object returned by instantiateItem is the inflated
	     * view itself, which is why destroyItem removes it and isViewFromObject compares it
	     * directly.
	     */
	    private class ImagePagerAdapter extends PagerAdapter {
	 
	        private String[] images;
	        private LayoutInflater inflater;
	 
	        ImagePagerAdapter(String[] images) {
	            this.images = images;
	            inflater = getLayoutInflater();
	        }
	 
	        @Override
	        public void destroyItem(ViewGroup container, int position, Object object) {
	            container.removeView((View) object);
	        }
	 
	        @Override
	        public int getCount() {
	            return images.length;
	        }
	 
	        @Override
	        public Object instantiateItem(ViewGroup view, int position) {
	            // attachToRoot is false because the view is added to the container explicitly
	            // below.
	            View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
	            assert imageLayout != null;
	            ScaleImageView imageView = (ScaleImageView) imageLayout.findViewById(R.id.image);
	            final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
	 
	            // The listener ties the spinner to this page's image: shown when loading starts,
	            // hidden when it completes or fails.
	            imageLoader.displayImage(images[position], imageView, options, new SimpleImageLoadingListener() {
	                @Override
	                public void onLoadingStarted(String imageUri, View view) {
	                    spinner.setVisibility(View.VISIBLE);
	                }
	 
	                @Override
	                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	                    // The switch has only a default branch, so every failure type hides the
	                    // spinner the same way.
	                    switch (failReason.getType()) {
	                        default:
	                            spinner.setVisibility(View.GONE);
	                            return;
	                    }
	                }
	 
	                @Override
	                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	                    spinner.setVisibility(View.GONE);
	                }
	            });
	 
	            view.addView(imageLayout, 0);
	            return imageLayout;
	        }
	 
	        @Override
	        public boolean isViewFromObject(View view, Object object) {
	            return view.equals(object);
	        }
	 
	        @Override
	        public void restoreState(Parcelable state, ClassLoader loader) {
	        }
	 
	        /**
	         * The adapter keeps no state of its own; the current position is saved by the activity
	         * instead.
	         */
	        @Override
	        public Parcelable saveState() {
	            return null;
	        }
	    }

		/**
		 * Filled from the intent in onCreate and read by the page counter for the total count.
		 */
		String[] imageUrls;
		/**
		 * The shared ImageLoader instance, fetched when the activity object is created.
		 */
		private ImageLoader imageLoader = ImageLoader.getInstance();

}
