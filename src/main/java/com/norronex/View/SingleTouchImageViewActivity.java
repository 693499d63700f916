/*
 * Shows one picture full screen in a zoomable TouchImageView. The URL comes from the picurl intent
 * extra and is loaded through the inherited imageLoader with its options; when the extra is
 * absent, a bundled drawable is shown instead. Tapping the image closes the screen, and touches
 * that reach the activity itself go to a GestureDetector built with MyGestureListener.
 */
package com.norronex.View;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.example.lebangmeishi.R;
import com.norronex.tools.MyGestureListener;
import com.norronex.tools.TouchImageView;

public class SingleTouchImageViewActivity extends BaseActivity {
    private RelativeLayout mainrl;
    private TouchImageView image;
    private String picurl;
    private GestureDetector mGestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_touchimageview);
        mGestureDetector = new GestureDetector(SingleTouchImageViewActivity.this, new MyGestureListener(SingleTouchImageViewActivity.this));
        picurl = getIntent().getStringExtra("picurl");
        mainrl = (RelativeLayout) findViewById(R.id.mainrl);
        image = (TouchImageView) findViewById(R.id.img);
        if (picurl != null) {
            imageLoader.displayImage(picurl, image, options);
        } else {
            image.setImageResource(R.drawable.yangmi);
        }

        image.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {
            @Override
            public void onMove() {
                // Reads the scroll position, visible rect, zoom level and zoomed state on each
                // move, but none of the returned values are used.
                image.getScrollPosition();
                image.getZoomedRect();
                image.getCurrentZoom();
                image.isZoomed();
            }
        });

        image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 返回上一个Activity
                SingleTouchImageViewActivity.this.finish();
            }
        });


    }

    /**
     * Left empty; this screen sets its layout directly in onCreate.
     */
    @Override
    public void setRootView() {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector's result is returned as the consumed flag instead of calling the superclass
        // handler.
        return mGestureDetector.onTouchEvent(event);
    }
}
