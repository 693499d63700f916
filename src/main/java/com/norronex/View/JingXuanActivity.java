/*
 * Builds a scrolling screen whose ListView carries a header holding three swipeable image pagers,
 * a row of round pictures and four fixed pictures, and whose own rows grow in batches of four when
 * the user reaches the bottom. Every picture comes from a URL in one of the field arrays and is
 * handed to the inherited imageLoader. onCreate wires all views, adapters and listeners. onStart
 * and onStop start and stop a background timer that advances the top banner through handler. The
 * fields currentItem and count carry the shared state: the timer, the banner's page listener and
 * handler share currentItem, and the scroll listener, handler2, loadMoreData and the list adapter
 * share count.
 */
package com.norronex.View;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lebangmeishi.R;
import com.galhttprequest.GalHttpRequest;
import com.norronex.tools.RoundImageView;
import com.norronex.tools.ViewPagerScroller;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class JingXuanActivity extends BaseActivity {
    GalHttpRequest request;
    RelativeLayout bangdanrl,jinxuanLayout;
    private RoundImageView view1,view2,view3,view4;
    private	ViewPager viewPagerbanner,viewPagerjinrishipu,viewPagerzhutituijian;
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Filled in onCreate with three ImageViews but never shown; ScrollTask reads only its size, as
     * the wrap-around modulus for the banner page index.
     */
    private List<ImageView> imageViews;
    View headview,moreView;
    ListView listViewgonglue;
    ImageView viewsearch;
	private ImageView jinrituijian1,jinrituijian2,jinrituijian3,jinrituijian4;
    
    /**
     * Page indicator dots for the three pagers: the banner listener drives dots3, the second
     * pager's listener drives dots1 and the third pager's listener drives dots2.
     */
    private List<View> dots1,dots2,dots3;
    	/**
    	 * Three drawable ids; their length (3) sets the size of imageViews and the page count of
    	 * the second and third pagers, so it must match the three switch cases in MyAdapter2 and
    	 * MyAdapter3.
    	 */
    	private int[] imageResId = {R.drawable.zhengzaijiazai, R.drawable.zhengzaijiazai, R.drawable.zhengzaijiazai};
    

    private MyGongLueAdapter adapter;
    
    /**
     * Four URLs shown, in order, in the round views view1 to view4.
     */
    String  [] chihuohead = new String[] {
            "http://f.hiphotos.baidu.com/image/pic/item/d043ad4bd11373f07f36b499a70f4bfbfbed04af.jpg",
            "http://b.hiphotos.baidu.com/image/pic/item/6a63f6246b600c33ee4536ce194c510fd9f9a1fc.jpg",
            "http://cdn.duitang.com/uploads/item/201405/14/20140514121007_nGyPm.thumb.600_0.jpeg",
            "http://www.zjshj.com/uploads/allimg/120821/4-120R1131919.jpg"
             };

    /**
     * One array per page of the second pager (pages 0, 1, 2), each holding the three URLs for that
     * page's three images.
     */
    String [] jinrishipuurl=new String[]{
            "http://pic.gicpic.cn/bigimg/nowaterbig/12194000/515031573.jpg",
            "http://pic.gicpic.cn/bigimg/nowaterbig/10653000/162752714.jpg",
            "http://pic.gicpic.cn/bigimg/nowaterbig/12178000/513079903.jpg"
    };
    String[] jinrishipuur2 = new String[]{
            "http://pic.gicpic.cn/bigimg/nowaterbig/11114000/gic11114481.jpg",
            "http://pic.gicpic.cn/bigimg/nowaterbig/11171000/gic11171325.jpg",
            "http://pic.gicpic.cn/bigimg/nowaterbig/11254000/gic11254032.jpg"
    };
    String [] jinrishipuur3=new String[]{
            "http://pic.gicpic.cn/bigimg/nowaterbig/11876000/498161509.jpg",
            "http://pic.gicpic.cn/bigimg/nowaterbig/11114000/gic11114474.jpg",
            "http://pic.gicpic.cn/bigimg/nowaterbig/7750000/gic7750193.jpg"
    };

    /**
     * One array per page of the third pager, each holding the four URLs for img1 to img4 on that
     * page.
     */
    String[]zhutituijian1 = new String[]{
            "http://pic.gicpic.cn/bigimg/nowaterbig/4386000/2e8d46265.jpg",
            "http://pic.gicpic.cn/bigimg/nowaterbig/12248000/abcbb0229.jpg",
            "http://pic.gicpic.cn/bigimg/nowaterbig/7766000/ad86201f4.jpg",
            "http://pic.gicpic.cn/bigimg/nowaterbig/12247000/4da0dd6f1.jpg"
    };
    String[]zhutituijian2 = new String[]{
            "http://pic.gicpic.cn/bigimg/nowaterbig/12247000/e898d8c12.jpg",
            "http://pic.gicpic.cn/bigimg/nowaterbig/12247000/416d532a5.jpg",
            "http://pic.gicpic.cn/bigimg/nowaterbig/10344000/gic10344711.jpg",
            "http://pic.gicpic.cn/bigimg/nowaterbig/12246000/a7ba888f5.jpg"
    };

    String[]zhutituijian3 = new String[]{
            "http://pic.gicpic.cn/bigimg/nowaterbig/12247000/61f8182d4.jpg",
            "http://pic.gicpic.cn/bigimg/nowaterbig/5473000/gic5473607.jpg",
            "http://pic.gicpic.cn/bigimg/nowaterbig/7350000/f31881e35.jpg",
            "http://pic.gicpic.cn/bigimg/nowaterbig/7131000/gic7131714.jpg"
    };
	/**
	 * Four URLs shown in jinrituijian1 to jinrituijian4 in that order.
	 */
	String[]jinrituijianurl = new String[]{
            "http://pic.gicpic.cn/bigimg/nowaterbig/10598000/162753387.jpg",
			"http://pic.gicpic.cn/bigimg/nowaterbig/11114000/gic11114442.jpg",
			"http://pic.gicpic.cn/bigimg/nowaterbig/12191000/513860179.jpg",
			"http://pic.gicpic.cn/bigimg/nowaterbig/11254000/gic11254001.jpg"
	};
    /**
     * Images for the list rows, indexed by row position; its 12 entries are why count stops at 12,
     * since getView reads gonglueurl[position] for every row up to count - 1.
     */
    String[]gonglueurl =new String[]{
            "http://pic.gicpic.cn/bigimg/nowaterbig/10694000/d5ba4a196.jpg",
            "http://pic.gicpic.cn/bigimg/nowaterbig/10444000/162752719.jpg",
            "http://pic.gicpic.cn/bigimg/nowaterbig/7008000/5eda971d5.jpg",
            "http://pic.gicpic.cn/bigimg/nowaterbig/11253000/gic11253864.jpg",
            "http://pic.gicpic.cn/bigimg/nowaterbig/7008000/36d03e628.jpg",
            "http://pic.gicpic.cn/bigimg/nowaterbig/11779000/498163355.jpg",
            "http://pic.gicpic.cn/bigimg/nowaterbig/9923000/151330093.jpg",
            "http://pic.gicpic.cn/bigimg/nowaterbig/7750000/gic7750020.jpg",
            "http://pic.gicpic.cn/bigimg/nowaterbig/11778000/498161815.jpg",
            "http://pic.gicpic.cn/bigimg/nowaterbig/11781000/498161105.jpg",
            "http://pic.gicpic.cn/bigimg/nowaterbig/12248000/f31df3f28.jpg",
            "http://pic.gicpic.cn/bigimg/nowaterbig/7750000/gic7750035.jpg"
    };
    /**
     * Banner page images; its length (3) is the banner's page count and also equals
     * imageViews.size(), so the timer's cycle 0, 1, 2, 0 stays within the banner's pages.
     */
    String[] bannerurl = new String[]{
    	"http://img.hb.aicdn.com/8358d8d72e4d9758ed61b8dd656dd4ebcb57e64e289b8-4ALn93_fw658",
    	"http://img.hb.aicdn.com/6a16fa554846a587d0a186aa91561db6b8fcb8afa1ad-110mGy_fw658",
    	"http://img.hb.aicdn.com/d27756df4ff1288d18c904adc5bb0b78fd4ab6c62823b-hkWXGO_fw658"
    };
    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        this.setContentView(R.layout.jingxuan2);
	        // The loader must be initialised before the displayImage calls below and in the
	        // adapters.
	        imageLoader.init(ImageLoaderConfiguration.createDefault(JingXuanActivity.this));
	        LayoutInflater inflater = getLayoutInflater();
	        // Inflated without a parent because the ListView takes it as a header view further
	        // down.
	        headview = inflater.inflate(R.layout.jinghuaheadview, null);
	        moreView = inflater.inflate(R.layout.load_more, null);
	        bangdanrl = (RelativeLayout) headview.findViewById(R.id.bangdanrl);

            jinxuanLayout = (RelativeLayout) headview.findViewById(R.id.shaixuanrl);

             view1 = (RoundImageView) headview.findViewById(R.id.chihuo1);
            view2 = (RoundImageView) headview.findViewById(R.id.chihuo2);
            view3= (RoundImageView) headview.findViewById(R.id.chihuo3);
            view4= (RoundImageView) headview.findViewById(R.id.chihuo4);

			jinrituijian1 = (ImageView) headview.findViewById(R.id.jinrituijian1);
			jinrituijian2 = (ImageView) headview.findViewById(R.id.jinrituijian2);
			jinrituijian3 = (ImageView) headview.findViewById(R.id.jinrituijian3);
			jinrituijian4 = (ImageView) headview.findViewById(R.id.jinrituijian4);
        	// Loads are started here once, so these eight header images are not refreshed later.
        	imageLoader.displayImage(chihuohead[0],view1, options);
            imageLoader.displayImage(chihuohead[1],view2, options);
            imageLoader.displayImage(chihuohead[2],view3, options);
            imageLoader.displayImage(chihuohead[3],view4, options);
            imageLoader.displayImage(jinrituijianurl[0],jinrituijian1, options);
            imageLoader.displayImage(jinrituijianurl[1],jinrituijian2, options);
            imageLoader.displayImage(jinrituijianurl[2],jinrituijian3, options);
            imageLoader.displayImage(jinrituijianurl[3],jinrituijian4, options);
            // Opens ShaiXuanActivity when the filter area of the header is tapped.
            jinxuanLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(JingXuanActivity.this, ShaiXuanActivity.class);
                    startActivity(intent);
                }
            });
            bangdanrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
	        imageViews = new ArrayList<ImageView>();
	        
	        listViewgonglue= (ListView) this.findViewById(R.id.gongluelistview);
	        // Header and footer are both added before setAdapter, which older Android releases
	        // require; the footer counts as the last row in the scroll arithmetic below.
	        listViewgonglue.addHeaderView(headview);

	        adapter = new MyGongLueAdapter(JingXuanActivity.this);
	        listViewgonglue.addFooterView(moreView);
	        listViewgonglue.setAdapter(adapter);
	        // Together with onScroll, detects that the footer has come into view and, once
	        // scrolling stops, asks handler2 to grow the list.
	        listViewgonglue.setOnScrollListener(new AbsListView.OnScrollListener(){
	            @Override
	            public void onScrollStateChanged(AbsListView view, int scrollState) {
	                // lastItem equals count only when the footer is the last visible row, and the
	                // idle check makes the load start after a fling ends rather than mid-scroll.
	                if(lastItem==count && scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
	                {
	                    //显示加载更多
	                    moreView.setVisibility(View.VISIBLE);
	                    //发送加载数据处理的消息
	                    handler2.sendEmptyMessageDelayed(0, 2000);
	                }
	            }
	            
	            @Override
	            public void onScroll(AbsListView view, int firstVisibleItem,
	                    int visibleItemCount, int totalItemCount) {
	                // firstVisibleItem + visibleItemCount - 1 is the index of the last visible
	                // row, and one more is subtracted for the header; for example with count 4 the
	                // rows are header 0, items 1 to 4 and footer 5, so rows 2 to 5 visible gives 2
	                // + 4 - 2 = 4, which equals count.
	                lastItem=firstVisibleItem+visibleItemCount-2;
	            }
	        });
	        // Builds one ImageView per entry of imageResId, giving imageViews a size of 3.
	        for(int i = 0; i < imageResId.length; i ++){  
	              
	            ImageView imageView = new ImageView(this);  
	            imageView.setImageResource(imageResId[i]);
	            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	            imageViews.add(imageView);
	        }
	            // The dot views sit in the header, so they are looked up on headview rather than
	            // on the activity layout.
	            dots1 = new ArrayList<View>();
	            dots1.add(headview.findViewById(R.id.v_dot0));
	            dots1.add(headview.findViewById(R.id.v_dot1));
	            dots1.add(headview.findViewById(R.id.v_dot2));
	        
	            dots2 = new ArrayList<View>();
	            dots2.add(headview.findViewById(R.id.v_dot00));
	            dots2.add(headview.findViewById(R.id.v_dot11));
	            dots2.add(headview.findViewById(R.id.v_dot22));
	            
	            dots3 = new ArrayList<View>();
	            dots3.add(headview.findViewById(R.id.v_dot000));
	            dots3.add(headview.findViewById(R.id.v_dot111));
	            dots3.add(headview.findViewById(R.id.v_dot222));
	            viewPagerbanner = (ViewPager)headview.findViewById(R.id.vpbanner);
	        // The banner has bannerurl.length pages and its page listener also updates
	        // currentItem, so manual swipes and the timer share one page index.
	        viewPagerbanner.setAdapter(new MyAdapter1());// 设置填充ViewPager页面的适配器  
	        viewPagerbanner.setOnPageChangeListener(new MyPageChangeListener1());  
	        ViewPagerScroller viewPagerScroller = new ViewPagerScroller(this);
	        viewPagerScroller.initViewPagerScroll(viewPagerbanner);


	        // The second pager shows three pages, each with a heading and three images chosen by
	        // position in MyAdapter2.
	        viewPagerjinrishipu=(ViewPager)headview.findViewById(R.id.vpjinrishipu);
	        viewPagerjinrishipu.setAdapter(new MyAdapter2());
	        viewPagerjinrishipu.setOnPageChangeListener(new MyPageChangeListener2());
	        
	        // The third pager shows three pages of four images, each image opening a detail
	        // screen.
	        viewPagerzhutituijian=(ViewPager)headview.findViewById(R.id.vpzhutituijian);
	        viewPagerzhutituijian.setAdapter(new MyAdapter3());
	        viewPagerzhutituijian.setOnPageChangeListener(new MyPageChangeListener3());
	        // The search icon lives in the activity layout, not in the header, so it is found on
	        // the activity itself.
	        viewsearch = (ImageView)findViewById(R.id.searchimg);
	        viewsearch.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                Intent intent = new Intent(JingXuanActivity.this, SearchActivity.class);
	                startActivity(intent);
	            }
	        });
	    }

	    /**
	     * Pager adapter for the banner: each page is a freshly inflated layout with one image
	     * loaded from bannerurl[position].
	     */
	    private class MyAdapter1 extends PagerAdapter {

	        @Override  
	        public int getCount() {
	            return bannerurl.length;
	        }  
	      
	        @Override  
	        public boolean isViewFromObject(View arg0, Object arg1) {  
	            // instantiateItem returns the page view itself as its key object, so identity
	            // comparison is enough.
	            return arg0 == arg1;
	        }  
	      
	        @Override  
	        public Object instantiateItem(View container, int position) {  
	            
	            LayoutInflater inflater = getLayoutInflater();  
	            // A new page view is inflated on every instantiateItem call; destroyItem removes
	            // it again when the pager drops the page.
	            View view= inflater.inflate(R.layout.jingxuanbannervpitem, null);
                final ImageView bannerView = (ImageView)view.findViewById(R.id.bannerimg);
	            imageLoader.displayImage(bannerurl[position], bannerView, options);
	            ((ViewPager) container).addView(view);  
	              
	            return view;  
	        }  
	      
	    
	        /**
	         * Removes exactly the view returned by instantiateItem for this page.
	         */
	        @Override  
	        public void destroyItem(View container, int position, Object object) {  
	            ((ViewPager) container).removeView((View) object);  
	        }

	        @Override
	        public Parcelable saveState() {
	            // Returning null means the pager keeps no adapter state across configuration
	            // changes.
	            return null;
	        }

	        @Override
	        public void restoreState(Parcelable state, ClassLoader loader) {

	        }

	        @Override
	        public void startUpdate(View container) {

	        }

	        @Override
	        public void finishUpdate(View container) {
	        }  
	      
	    } 

	    /**
	     * Pager adapter for the second pager: each page shows a heading and three images whose
	     * source array depends on the page position.
	     */
	    private class MyAdapter2 extends PagerAdapter {
	        
	        @Override  
	        public int getCount() {  
	            // Uses imageResId.length (3) as the page count, matching the three arrays
	            // jinrishipuurl, jinrishipuur2 and jinrishipuur3.
	            return imageResId.length;
	        }  
	      
	        @Override  
	        public boolean isViewFromObject(View arg0, Object arg1) {  
	            return arg0 == arg1;  
	        }  
	      
	        @Override  
	        public Object instantiateItem(View container, int position) {  
	            
	            
	            LayoutInflater inflater = getLayoutInflater(); 
                View view= inflater.inflate(R.layout.jinrishipuvpitem, null);
                TextView content = (TextView) view.findViewById(R.id.welcome) ;
                ImageView zaocan1=(ImageView) view.findViewById(R.id.zaocanimg1);
                ImageView zaocan2=(ImageView) view.findViewById(R.id.zaocanimg2);
                ImageView zaocan3=(ImageView)view.findViewById(R.id.zaocanimg3);


	            // Position 0 uses jinrishipuurl, 1 uses jinrishipuur2 and 2 uses jinrishipuur3;
	            // any other position would leave the page's heading and images unset.
	            switch(position){  
	            case 0:
	                content.setText("早餐●早上好");
	                imageLoader.displayImage(jinrishipuurl[0],zaocan1,options);
	                imageLoader.displayImage(jinrishipuurl[1], zaocan2, options);
	                imageLoader.displayImage(jinrishipuurl[2], zaocan3, options);
	            	break;
	            case 1:
	                content.setText("午餐●中午好");
	                imageLoader.displayImage(jinrishipuur2[0],zaocan1,options);
	                imageLoader.displayImage(jinrishipuur2[1], zaocan2, options);
	                imageLoader.displayImage(jinrishipuur2[2], zaocan3, options);
	            	break;
	            case 2:
	                content.setText("晚餐●晚上好");
	                imageLoader.displayImage(jinrishipuur3[0],zaocan1,options);
	                imageLoader.displayImage(jinrishipuur3[1], zaocan2, options);
	                imageLoader.displayImage(jinrishipuur3[2], zaocan3, options);
	            	break;
	            }  
	              
	            ((ViewPager) container).addView(view);  
	              
	            return view;  
	        }  
	      
	        @Override  
	        public void destroyItem(View container, int position, Object object) {  
	            ((ViewPager) container).removeView((View) object);  
	        }

	        @Override
	        public Parcelable saveState() {
	            return null;
	        }

	        @Override
	        public void restoreState(Parcelable state, ClassLoader loader) {

	        }

	        @Override
	        public void startUpdate(View container) {

	        }

	        @Override
	        public void finishUpdate(View container) {
	        }
	    } 
	    /**
	     * Pager adapter for the third pager: each page shows four images and binds a click on each
	     * to a detail screen with its own id.
	     */
	    private class MyAdapter3 extends PagerAdapter {

	        @Override  
	        public int getCount() {  
	            return imageResId.length;
	        }  
	      
	        @Override  
	        public boolean isViewFromObject(View arg0, Object arg1) {  
	            return arg0 == arg1;  
	        }  
	      
	        @Override  
	        public Object instantiateItem(View container, int position) {  
	            
	            LayoutInflater inflater = getLayoutInflater(); 
                View view= inflater.inflate(R.layout.zhutituijianvpitem, null);
	            ImageView img1 = (ImageView)view.findViewById(R.id.tuijianimg1);
                ImageView img2 = (ImageView)view.findViewById(R.id.tuijianimg2);
                ImageView img3 = (ImageView)view.findViewById(R.id.tuijianimg3);
                ImageView img4 = (ImageView)view.findViewById(R.id.tuijianimg4);
	            // The id passed for a picture is 4201 + 4 × page + index of the image, so page 1's
	            // third image (index 2) sends 4201 + 4 + 2 = 4207; listeners are set again each
	            // time a page is re-created.
	            switch(position){  
	            case 0:
	                imageLoader.displayImage(zhutituijian1[0],img1,options);
	                imageLoader.displayImage(zhutituijian1[1], img2, options);
	                imageLoader.displayImage(zhutituijian1[2], img3, options);
					imageLoader.displayImage(zhutituijian1[3], img4, options);
					// Each click passes the id of the pictured restaurant to CanTingDetail under the
					// "restaurant_id" extra that it reads.
					img1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(JingXuanActivity.this, CanTingDetail.class);
                            intent.putExtra("restaurant_id", 4201);
							startActivity(intent);
						}
					});
					img2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(JingXuanActivity.this, CanTingDetail.class);
                            intent.putExtra("restaurant_id", 4202);
                            startActivity(intent);
						}
					});
					img3.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(JingXuanActivity.this, CanTingDetail.class);
                            intent.putExtra("restaurant_id", 4203);
                            startActivity(intent);
						}
					});
					img4.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(JingXuanActivity.this, CanTingDetail.class);
                            intent.putExtra("restaurant_id", 4204);
                            startActivity(intent);
						}
					});
	            	break;
	            case 1:
                    imageLoader.displayImage(zhutituijian2[0],img1,options);
                    imageLoader.displayImage(zhutituijian2[1], img2, options);
                    imageLoader.displayImage(zhutituijian2[2], img3, options);
					imageLoader.displayImage(zhutituijian2[3], img4, options);
					img1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(JingXuanActivity.this, CanTingDetail.class);
                            intent.putExtra("restaurant_id", 4205);
                            startActivity(intent);
						}
					});
					img2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(JingXuanActivity.this, CanTingDetail.class);
                            intent.putExtra("restaurant_id", 4206);
                            startActivity(intent);
						}
					});
					img3.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(JingXuanActivity.this, CanTingDetail.class);
                            intent.putExtra("restaurant_id", 4207);
                            startActivity(intent);
						}
					});
					img4.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(JingXuanActivity.this, CanTingDetail.class);
                            intent.putExtra("restaurant_id", 4208);
                            startActivity(intent);
						}
					});
	            	break;
	            case 2:
                    imageLoader.displayImage(zhutituijian3[0],img1,options);
                    imageLoader.displayImage(zhutituijian3[1], img2, options);
                    imageLoader.displayImage(zhutituijian3[2], img3, options);
					imageLoader.displayImage(zhutituijian3[3], img4, options);
					img1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(JingXuanActivity.this, CanTingDetail.class);
                            intent.putExtra("restaurant_id", 4209);
                            startActivity(intent);
						}
					});
					img2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(JingXuanActivity.this, CanTingDetail.class);
                            intent.putExtra("restaurant_id", 4210);
                            startActivity(intent);
						}
					});
					img3.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(JingXuanActivity.this, CanTingDetail.class);
                            intent.putExtra("restaurant_id", 4211);
                            startActivity(intent);
						}
					});
					img4.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(JingXuanActivity.this, CanTingDetail.class);
                            intent.putExtra("restaurant_id", 4212);
                            startActivity(intent);
						}
					});
	            	break;
	            }  
	              
	            ((ViewPager) container).addView(view);  
	              
	            return view;  
	        }  
	      
	        @Override  
	        public void destroyItem(View container, int position, Object object) {  
	            ((ViewPager) container).removeView((View) object);  
	        }


	        @Override
	        public Parcelable saveState() {
	            return null;
	        }

	        @Override
	        public void restoreState(Parcelable state, ClassLoader loader) {

	        }

	        @Override
	        public void startUpdate(View container) {

	        }

            @Override
            public void finishUpdate(View container) {

            }


	    } 

	    /**
	     * Page listener for the banner: it moves the focused dot in dots3 and records the selected
	     * page in currentItem.
	     */
	    private class MyPageChangeListener1  implements ViewPager.OnPageChangeListener  {

	        private int oldPosition = 0;  
	        @Override  
	        public void onPageScrollStateChanged(int arg0) {
	        }

	        @Override  
	        public void onPageScrolled(int arg0, float arg1, int arg2) {  
	        }

	        @Override  
	        public void onPageSelected(int position) {

	            // Writing currentItem here makes the next timer tick advance from the page the
	            // user swiped to, not from the last timed page.
	            currentItem = position;
	            // oldPosition starts at 0, the page shown first, so the first selection
	            // un-highlights dot 0.
	            dots3.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);  
	            dots3.get(position).setBackgroundResource(R.drawable.dot_focused);
	            oldPosition = position;  
	        }  
	    }
	    /**
	     * Page listener for the second pager; it only moves the focused dot within dots1.
	     */
	    private class MyPageChangeListener2  implements ViewPager.OnPageChangeListener  {

	        private int oldPosition = 0;  
	        @Override  
	        public void onPageScrollStateChanged(int arg0) {
	        }

	        @Override  
	        public void onPageScrolled(int arg0, float arg1, int arg2) {  
	        }

	        @Override  
	        public void onPageSelected(int position) {

	            dots1.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);  
	            dots1.get(position).setBackgroundResource(R.drawable.dot_focused);
	            oldPosition = position;  
	        }  
	    }
	    /**
	     * Page listener for the third pager; it only moves the focused dot within dots2.
	     */
	    private class MyPageChangeListener3  implements ViewPager.OnPageChangeListener  {

	        private int oldPosition = 0;  
	        @Override  
	        public void onPageScrollStateChanged(int arg0) {
	        }

	        @Override  
	        public void onPageScrolled(int arg0, float arg1, int arg2) {  
	        }

	        @Override  
	        public void onPageSelected(int position) {

	            dots2.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);  
	            dots2.get(position).setBackgroundResource(R.drawable.dot_focused);
	            oldPosition = position;  
	        }  
	    }

	    /**
	     * Banner page index written by ScrollTask on the timer thread and by
	     * MyPageChangeListener1, and read by handler to turn the banner.
	     */
	    private int currentItem = 0; 
	    
	    @Override
	    protected void onStart() {
	        // A new executor is made on each start because onStop shuts the previous one down and
	        // a shut-down executor accepts no further tasks.
	        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();    
	        // The first tick comes 5 seconds after start and then one every 5 seconds.
	        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 5, 5, TimeUnit.SECONDS);   
	        super.onStart();
	    }
	    
	    /**
	     * Runs on the executor's thread, so it only advances the index and posts a message; the
	     * pager itself is moved on the main thread by handler.
	     */
	    private class ScrollTask implements Runnable {  
	        
	        @Override  
	        public void run() {  
	            synchronized (viewPagerbanner) {  
	                System.out.println("currentItem: " + currentItem);  
	                // Wraps at imageViews.size() (3): from 2 the next value is (2 + 1) % 3 = 0, so
	                // the banner returns to its first page.
	                currentItem = (currentItem + 1) % imageViews.size();  
	                // Sends an empty message to handler, whose handleMessage calls setCurrentItem,
	                // because the view must not be touched from the executor thread.
	                handler.obtainMessage().sendToTarget();  
	            }  
	        }  
	    }
	    
	    /**
	     * Created while the activity is constructed, so it handles messages on that thread's
	     * looper and moves the banner to the current index.
	     */
	    private Handler handler = new Handler() {  
	        
	        @Override  
	        public void handleMessage(Message msg) {  
	           viewPagerbanner.setCurrentItem(currentItem);
	        }  
	          
	    };  

	    @Override
	    protected void onStop() {
	        // Stops the timer while the screen is not visible; onStart makes a new one when it
	        // returns.
	        scheduledExecutorService.shutdown();
	        super.onStop();
	    }
	    /**
	     * Index of the last visible row, not counting the header, as computed in onScroll.
	     */
	    private	 int lastItem;	 
	    private Handler handler1 = new Handler() {  
	        
	        @Override  
	        public void handleMessage(Message msg) {  
	        	viewPagerbanner.setCurrentItem(currentItem);
	        }  
	          
	    };
	    /**
	     * Number of list rows the adapter reports; starts at 4 and grows by 4 per load up to 12.
	     */
	    private int count=4;
	    /**
	     * Handles the delayed message sent by the scroll listener: grows count, refreshes the
	     * list, hides the footer and removes it once all 12 rows exist.
	     */
	    private Handler handler2 = new Handler()
	    {
	        public void handleMessage(Message msg) {
	              switch (msg.what) {
	              case 0:
	                
	                //获取数据适配器中的数据个数
	                count=adapter.getCount();
	                // The message arrives 2 s after it was sent, and the footer shows in that time.
	                //加载更多
	                loadMoreData();
	                //更新列表
	                adapter.notifyDataSetChanged();
	                //隐藏加载按钮
	                moreView.setVisibility(View.GONE);
	                // Reached on the second load (4 to 8, then 8 to 12), so the message and the
	                // removal come on the same load that shows the final rows.
	                if(count==12){
                		Toast.makeText(JingXuanActivity.this.getApplication(), "没有更多数据！", 2000).show();
                		// With the footer gone, the last visible index is at most count - 1, so
                		// lastItem can no longer equal count and no further loads start.
                		listViewgonglue.removeFooterView(moreView);
                	}
	                break;
	        }  
	        }
	    };

	    //加载更多数据
	    private void loadMoreData()
	    {
	    	// Adds four rows only while count is below 12, which keeps count at or below
	    	// gonglueurl.length and keeps getView within the array.
	    	if(count<12 ){
		        count+=4;
	    	}
	        }
        
	/**
	 * List adapter whose row count is the activity's count field, so changing count and calling
	 * notifyDataSetChanged is how rows are added.
	 */
	class MyGongLueAdapter extends BaseAdapter{
		Context context;
		public MyGongLueAdapter(Context context){
			this.context=context;
		}
		public MyGongLueAdapter(){}
		@Override
		public int getCount() {
			// Reads the shared field directly, so the list size changes as soon as loadMoreData
			// updates count.
			return count;
		}

		@Override
		public Object getItem(int position) {
			// Rows carry no data objects; getView uses only the position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is not reused, so every call inflates a new row.
            View listitem = LayoutInflater.from(context).inflate(R.layout.chihuogongluelistitem,null);
            Animation animation = AnimationUtils.loadAnimation(JingXuanActivity.this.getApplication(),
                    R.anim.test_jump);
            // The animation starts whenever a row is built, which includes rows that scroll back
            // into view.
            listitem.startAnimation(animation);
			ImageView gonglueImageView = (ImageView)listitem.findViewById(R.id.gonglueimg);
            // Row position indexes gonglueurl directly, so position must stay below 12.
            imageLoader.displayImage(gonglueurl[position], gonglueImageView,options);
            return listitem;
		}
	}
    @Override
    public void setRootView() {
        
    }
}
