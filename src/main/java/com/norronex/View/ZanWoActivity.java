/*
 * Shows a paged list of praise records that a JSON endpoint returns ten at a time, with
 * pull-to-refresh and load-more on scroll. onCreate and refurbish each fetch page 1 and replace
 * zanja, the shared array that MyAdapter reads directly on every call. onScrollStateChanged
 * appends later pages into that same array. pageno, totalpage and count1 carry the paging state
 * between these asynchronous callbacks. Tapping a row opens a detail screen chosen by the record's
 * type.
 */
package com.norronex.View;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lebangmeishi.R;
import com.norronex.nettools.HttpUtil;
import com.norronex.tools.RoundImageView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.widget.KJSwipeRefreshLayout;

public class ZanWoActivity extends SwipeBackActivity implements SwipeRefreshLayout.OnRefreshListener ,AbsListView.OnScrollListener
{
	/**
	 * Filled in through the BindView id rather than findViewById; onCreate uses it right after
	 * super.onCreate, so it must already be bound by then.
	 */
	@BindView(id = R.id.listpull)
	private KJSwipeRefreshLayout mSwipeRefreshLayout;
	private LinearLayout backll;
	private ListView zanwoList;
	private MyAdapter adapter;
	private String zanRecordURL="http://app.foodapp.example/index.do?method=LB.MemberCenter.Praise.GetPraiseListByMember";
	/**
	 * Next page to request. Each page-1 load resets it to 2, and only the load-more success
	 * handler advances it.
	 */
	private int pageno=2;
	/**
	 * Records shown by MyAdapter. Each page-1 load replaces it, and later pages grow it in place.
	 * getCount reads its length, so it must be non-null before any adapter is attached.
	 */
	private JSONArray zanja;
	/**
	 * totalpage is the page count derived from total_results. count1 is how many records zanja
	 * held after the last load, and it is the index where appended records start.
	 */
	private int totalpage,count1;
	/**
	 * True until the no-more-data toast has been shown since the last page-1 load.
	 */
	private boolean iffirst;
	/**
	 * Empty-state layout.
	 */
	private RelativeLayout wuzanLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		backll=(LinearLayout) findViewById(R.id.backll);
		zanwoList=(ListView) findViewById(R.id.zanwolist);
		wuzanLayout=(RelativeLayout) findViewById(R.id.wuzanrl);
		adapter=new MyAdapter();
		zanwoList.setOnScrollListener(this);
		// The refresh spinner is cleared when either a successful response or a failure arrives.
		mSwipeRefreshLayout.setRefreshing(true);
        RequestParams re=new RequestParams();
        re.put("page_no", "1");
        re.put("page_size", "10");
        HttpUtil.get(zanRecordURL, re, new JsonHttpResponseHandler(){
        	
        	@Override
        	public void onSuccess(JSONObject response) {
        		super.onSuccess(response);
        		response.toString();
             	mSwipeRefreshLayout.setRefreshing(false);
             	try {
					pageno=2;
					zanja=response.getJSONObject("info").getJSONArray("items");
					iffirst=true;
					// Rounds up to whole pages of ten: 25 results give 25/10+1 = 3 pages, and 30
					// results give exactly 3.
					if(response.getJSONObject("info").getInt("total_results")%10!=0)
					{
						totalpage=(response.getJSONObject("info").getInt("total_results")/10)+1;
					}else{
						totalpage=response.getJSONObject("info").getInt("total_results")/10;
					}
					count1=zanja.length();
					// The empty-state layout is hidden only here. With zero records, or on a
					// refresh, its visibility is not changed.
					if(count1!=0)
					{
						wuzanLayout.setVisibility(View.GONE);
					}
					// Attached only after zanja is assigned, because getCount reads zanja.
					zanwoList.setAdapter(adapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
        	}

        	@Override
        	public void onFailure(Throwable e, String content) {
        		super.onFailure(e, content);
        		// Both failure overloads end in the same handler, so the list still gets an
        		// adapter either way.
        		onFirstLoadFailed();
        	}

        	@Override
        	public void onFailure(Throwable e, JSONObject errorResponse) {
        		super.onFailure(e, errorResponse);
        		onFirstLoadFailed();
        	}
		});
		backll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		zanwoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// Positions map straight to zanja indexes because the list has no header rows.
					// Types 1, 2 and 3 open different detail screens, and any other type does
					// nothing.
					if (zanja.getJSONObject(position).getInt("type")==1) {
						Intent i=new Intent(ZanWoActivity.this,DianpingDetailActivity.class);
						i.putExtra("commentid", zanja.getJSONObject(position).getInt("restComm_id"));
						startActivity(i);
					}else if(zanja.getJSONObject(position).getInt("type")==2)
					{
						// Types 1 and 2 both use the extra key commentid, but they read
						// restComm_id and dishComm_id respectively.
						Intent i=new Intent(ZanWoActivity.this,CaiPinDianPingdetailActivity.class);
						i.putExtra("commentid", zanja.getJSONObject(position).getInt("dishComm_id"));
						startActivity(i);
					}else if(zanja.getJSONObject(position).getInt("type")==3)
					{
						Intent i=new Intent(ZanWoActivity.this,SuiPaiDetailActivity.class);
						i.putExtra("dynamic_id", zanja.getJSONObject(position).getInt("dynamic_id"));
						startActivity(i);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.zanwo);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void initWidget() {
		super.initWidget();
		// Pull gestures now call onRefresh on this activity.
		mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.swiperefresh_color1, R.color.swiperefresh_color2,
                R.color.swiperefresh_color3, R.color.swiperefresh_color4);
	}

	@Override
	public void onRefresh() {
		// refurbish only starts the request, so the layout is re-enabled right away. The spinner
		// keeps running until the response or a failure clears it.
		setSwipeRefreshLoadingState();
		refurbish();
		setSwipeRefreshLoadedState();
	
	}
	
	private void setSwipeRefreshLoadingState() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(true);
            // Should disable it, avoid conflict
            mSwipeRefreshLayout.setEnabled(false);
        }
    }

    private void setSwipeRefreshLoadedState() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(true);
        }
    }
    private void setListCanPull() {
        mSwipeRefreshLayout.setEnabled(true);
    }
    /**
     * Reloads page 1 and resets the paging state the same way the first load in onCreate does.
     */
    private void refurbish()
    {
        RequestParams re=new RequestParams();
        re.put("page_no", "1");
        re.put("page_size", "10");
        HttpUtil.get(zanRecordURL, re, new JsonHttpResponseHandler(){
        	
        	@Override
        	public void onSuccess(JSONObject response) {
        		super.onSuccess(response);
        		mSwipeRefreshLayout.setRefreshing(false);
        		response.toString();
             	try {
					pageno=2;
					zanja=response.getJSONObject("info").getJSONArray("items");
					iffirst=true;
					if(response.getJSONObject("info").getInt("total_results")%10!=0)
					{
						totalpage=(response.getJSONObject("info").getInt("total_results")/10)+1;
					}else{
						totalpage=response.getJSONObject("info").getInt("total_results")/10;
					}
					count1=zanja.length();
					// The adapter may still be unattached if the first load's JSON failed to
					// parse. Otherwise notify it, since zanja now points at a new array.
					if (zanwoList.getAdapter() == null) {
						zanwoList.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
        	}

        	@Override
        	public void onFailure(Throwable e, String content) {
        		super.onFailure(e, content);
        		mSwipeRefreshLayout.setRefreshing(false);
        	}

        	@Override
        	public void onFailure(Throwable e, JSONObject errorResponse) {
        		super.onFailure(e, errorResponse);
        		mSwipeRefreshLayout.setRefreshing(false);
        	}
		});
    }

    /**
     * Supplies an empty array when nothing was loaded, so getCount returns 0 instead of failing on
     * a null zanja.
     */
    private void onFirstLoadFailed() {
        mSwipeRefreshLayout.setRefreshing(false);
        if (zanja == null) {
            zanja = new JSONArray();
        }
        zanwoList.setAdapter(adapter);
    }

	/**
	 * Paging is driven only by scroll-state changes in onScrollStateChanged.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// Load the next page once the list has been scrolled to its end
			if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
				// pageno is incremented only when the response for that page arrives. Another idle
				// scroll at the bottom before the reply comes back asks for the same page again,
				// and only the first reply for it is appended.
				if (pageno<=totalpage) {
					// Captured so the reply can be compared with pageno when it arrives.
					final int requestedPage = pageno;
					RequestParams re=new RequestParams();
			        re.put("page_no", requestedPage +"");
			        re.put("page_size", "10");
			        HttpUtil.get(zanRecordURL, re, new JsonHttpResponseHandler(){
			        	
			        	@Override
			        	public void onSuccess(JSONObject response) {
			        		super.onSuccess(response);
			        		if (requestedPage != pageno) {
			        			return;
			        		}
							JSONArray ja1;
			             	try {
								ja1=response.getJSONObject("info").getJSONArray("items");
			             	for (int i= 0; i < ja1.length(); i++) {
			                    // Appends after the current records. With count1 = 10 and a reply
			                    // of 10 items, indexes 10 to 19 are filled.
			                    zanja.put(count1 + i,ja1.getJSONObject(i));
			             	}
			             	count1 = zanja.length();
			             	// With 25 results (3 pages), pages 2 and 3 load and pageno becomes 4.
			             	// After that, the else branch below shows the toast once.
			             	pageno++;
							adapter.notifyDataSetChanged();
							} catch (JSONException e) {
								e.printStackTrace();
							}
			        	}
					});
				}else if(iffirst){
					// Because iffirst is cleared here and set again only by a page-1 load, the
					// toast appears at most once per load.
					Toast.makeText(getApplication(), "已经没有更多数据了~", 500).show();
					iffirst=false;
					
				}
			}
			break;

		default:
			break;
		}
	
	}
	/**
	 * Builds each row straight from zanja. getItem and getItemId return placeholders, so the
	 * item-click handler indexes zanja itself.
	 */
	class MyAdapter extends BaseAdapter{

				@Override
				public int getCount() {
					return zanja.length();
				}

				@Override
				public Object getItem(int position) {
					return null;
				}

				@Override
				public long getItemId(int position) {
					return 0;
				}
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					ViewHolder viewHolder;
					// Inflates and looks up child views only for new rows. Recycled rows reuse the
					// ViewHolder stored in their tag.
					if(convertView==null)
					{
						convertView=getLayoutInflater().inflate(R.layout.zanwolistitem,null);
						viewHolder=new ViewHolder();
						viewHolder.vimg=(ImageView) convertView.findViewById(R.id.vimg);
						viewHolder.suipaiimg=(ImageView) convertView.findViewById(R.id.suipaiimg);
						viewHolder.name=(TextView) convertView.findViewById(R.id.name);
						viewHolder.time=(TextView) convertView.findViewById(R.id.time);
						viewHolder.content=(TextView) convertView.findViewById(R.id.yuanwen);
						viewHolder.userhead=(RoundImageView) convertView.findViewById(R.id.userhead);
						convertView.setTag(viewHolder);
					}else{
						viewHolder=(ViewHolder) convertView.getTag();
					}
					try {
						viewHolder.name.setText(zanja.getJSONObject(position).getJSONObject("frienddata").getString("nick"));
						// createDate is expected in this exact pattern. A ParseException leaves
						// the time text as it was.
						SimpleDateFormat tempDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
						tempDate.format(new java.util.Date()).toString();
						try {
							Date newstime=tempDate.parse(zanja.getJSONObject(position).getString("createDate"));
							Date nowtime = new Date(System.currentTimeMillis());
							GregorianCalendar cal1 = new GregorianCalendar();
							GregorianCalendar cal2 = new GregorianCalendar();
							cal1.setTime(newstime);
							cal2.setTime(nowtime);
							// Age in whole seconds. Anything under 60 gets the just-now label.
							long subTimeLong = (cal2.getTimeInMillis() - cal1.getTimeInMillis()) / 1000;
							if(subTimeLong<60)
							{
								viewHolder.time.setText("刚刚");
							}else if(newstime.getDate()==nowtime.getDate()&&newstime.getMonth()==nowtime.getMonth()){
								if(newstime.getMinutes()<10){
									viewHolder.time.setText("今天 "+newstime.getHours()+":"+"0"+newstime.getMinutes()+"");
								}else{
									viewHolder.time.setText("今天 "+newstime.getHours()+":"+newstime.getMinutes()+"");
								}
							}else if(newstime.getDate()==nowtime.getDate()-1&&newstime.getMonth()==nowtime.getMonth()){
								if(newstime.getMinutes()<10){
									viewHolder.time.setText("昨天 "+newstime.getHours()+":"+"0"+newstime.getMinutes()+"");
								}else{
									viewHolder.time.setText("昨天 "+newstime.getHours()+":"+newstime.getMinutes()+"");
								}
							}else{
								// getMonth is zero-based, hence the +1: a record on 7 March shows
								// month 3 and day 7.
								viewHolder.time.setText(newstime.getMonth()+1+"月"+newstime.getDate()+"日");
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
						
							// The badge image is shown for any vtype other than 1.
							if(zanja.getJSONObject(position).getJSONObject("frienddata").getInt("vtype")!=1)
							{
								viewHolder.vimg.setVisibility(View.VISIBLE);
							}else{
								viewHolder.vimg.setVisibility(View.GONE);
							}
							// Checks the serialized frienddata text for the key name, so the
							// lookup runs only when that text appears anywhere in the object.
							if(zanja.getJSONObject(position).getJSONObject("frienddata").toString().contains("defaulthead")){
								// Paths containing /images/user/head get the image host prefixed,
								// and other values are used as full addresses. Without the key,
								// the bundled drawable is shown.
								if(zanja.getJSONObject(position).getJSONObject("frienddata").getString("defaulthead").contains("/images/user/head"))
								{
									imageLoader.displayImage("http://image.foodapp.example"+zanja.getJSONObject(position).getJSONObject("frienddata").getString("defaulthead"), viewHolder.userhead, options);
								}else{
									imageLoader.displayImage(zanja.getJSONObject(position).getJSONObject("frienddata").getString("defaulthead"), viewHolder.userhead, options);
								}
							}else{
								viewHolder.userhead.setImageResource(R.drawable.yangmi);
							}
						
						 // Each type builds its thumbnail from its own path field plus "/" plus
						 // the first listimgs imgname. When there are no images, the thumbnail
						 // falls back to the friend's defaulthead, always prefixed with the host.
						 if(zanja.getJSONObject(position).getInt("type")==1){
								viewHolder.content.setText(zanja.getJSONObject(position).getString("comments"));
							
							if(zanja.getJSONObject(position).getJSONArray("listimgs").length()==0)
							{
								if(zanja.getJSONObject(position).getJSONObject("frienddata").toString().contains("defaulthead")){
									imageLoader.displayImage("http://image.foodapp.example"+zanja.getJSONObject(position).getJSONObject("frienddata").getString("defaulthead"), viewHolder.suipaiimg, options);
								}
							}else{
								imageLoader.displayImage("http://image.foodapp.example"+zanja.getJSONObject(position).getString("rest_comm_img_path")+"/"+zanja.getJSONObject(position).getJSONArray("listimgs").getJSONObject(0).getString("imgname"), viewHolder.suipaiimg, options);
							}
							}else if(zanja.getJSONObject(position).getInt("type")==3)
							{
								// Type 3 sets text only when the serialized record contains
								// "comments". Otherwise content is not set for this row.
								if(zanja.getJSONObject(position).toString().contains("comments"))
								{
									viewHolder.content.setText(zanja.getJSONObject(position).getString("comments"));
								}
								if(zanja.getJSONObject(position).getJSONArray("listimgs").length()==0)
								{
									if(zanja.getJSONObject(position).getJSONObject("frienddata").toString().contains("defaulthead")){
										imageLoader.displayImage("http://image.foodapp.example"+zanja.getJSONObject(position).getJSONObject("frienddata").getString("defaulthead"), viewHolder.suipaiimg, options);
									}
								}else{
									imageLoader.displayImage("http://image.foodapp.example"+zanja.getJSONObject(position).getString("dynamic_img_path")+"/"+zanja.getJSONObject(position).getJSONArray("listimgs").getJSONObject(0).getString("imgname"), viewHolder.suipaiimg, options);
								}
								
							}else if(zanja.getJSONObject(position).getInt("type")==2)
							{
								viewHolder.content.setText(zanja.getJSONObject(position).getString("comments"));
					
								if(zanja.getJSONObject(position).getJSONArray("listimgs").length()==0)
								{
									if(zanja.getJSONObject(position).getJSONObject("frienddata").toString().contains("defaulthead")){
										imageLoader.displayImage("http://image.foodapp.example"+zanja.getJSONObject(position).getJSONObject("frienddata").getString("defaulthead"), viewHolder.suipaiimg, options);
									}
								}else{ 
									imageLoader.displayImage("http://image.foodapp.example"+zanja.getJSONObject(position).getString("dishes_comm_img_path")+"/"+zanja.getJSONObject(position).getJSONArray("listimgs").getJSONObject(0).getString("imgname"), viewHolder.suipaiimg, options);
								}
							}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return convertView;
				}
			}

		 /**
		  * Holds a row's child views so getView finds them once per inflated row.
		  */
		 class  ViewHolder{
			 ImageView vimg;
			 ImageView suipaiimg;
			 TextView content,time,name;
			 RoundImageView userhead;
		 }
	
	
}
