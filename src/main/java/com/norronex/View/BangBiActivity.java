/*
 * Shows a header with the user's bcoins total above a paged list of coin-source records fetched as
 * JSON. onCreate and refurbish (pull-to-refresh) both load page 1, replace bangbija, reset pageno
 * to 2 and attach the adapter. onScrollStateChanged loads later pages and appends them to the same
 * bangbija. The adapter reads bangbija directly, and count1, pageno, totalpage and iffirst are
 * shared state that all three request callbacks read or write.
 */
package com.norronex.View;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lebangmeishi.R;
import com.norronex.nettools.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.widget.KJSwipeRefreshLayout;

public class BangBiActivity extends SwipeBackActivity implements SwipeRefreshLayout.OnRefreshListener,AbsListView.OnScrollListener{
	private ListView bangbiListView;
	private MyAdapter adapter;
	private LinearLayout backll;
	private TextView bangbinum;
	private View headView;
	private int lastItem;
	/**
	 * Rows currently held in bangbija; each appended page is written starting at this index.
	 */
	private int count1;
	/**
	 * Last page number, derived from total_results in each page-1 response.
	 */
	private int totalpage;
	/**
	 * Next page to request by scrolling; page 1 always comes from onCreate or refurbish, which
	 * reset this to 2.
	 */
	private int pageno = 2;
	private int pagesize = 10;
	/**
	 * All rows loaded so far, as JSON objects; it is null until the first page-1 response, which
	 * is why the adapter is attached only after this is set.
	 */
	private JSONArray bangbija;
	String BangbiURL = "http://service.example/index.do?method=LB.MemberCenter.Bcions.BcoinsSource";
	/**
	 * True while the end-of-list toast has not been shown since the last page-1 load.
	 */
	private boolean iffirst=true;
	/**
	 * Bound by id R.id.listpull through the annotation; initWidget wires its listener, and the
	 * state helpers check it for null.
	 */
	@BindView(id = R.id.listpull)
	private KJSwipeRefreshLayout mSwipeRefreshLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated with no parent and added below as a list header, so it scrolls with the rows
		// and takes position 0 in the ListView.
		headView = getLayoutInflater().inflate(R.layout.bangbiheadview,null);
		bangbinum = (TextView)headView.findViewById(R.id.bangbinum);
		bangbiListView = (ListView)findViewById(R.id.bangbilist);
		backll = (LinearLayout)findViewById(R.id.backll);
		adapter = new MyAdapter();
		bangbiListView.setOnScrollListener(this);
		// The header is added here, before any setAdapter call, because setAdapter only runs in
		// the response callbacks.
		bangbiListView.addHeaderView(headView);
		backll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BangBiActivity.this.finish();
			}
		});
		RequestParams params = new RequestParams();
		params.put("page_no", "1");
		params.put("page_size", pagesize + "");
		// Initial page-1 load; unlike refurbish it has no failure handler and does not touch the
		// spinner.
		HttpUtil.get(BangbiURL, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				response.toString();
				try {
					iffirst = true;
					pageno = 2;
					bangbija = response.getJSONObject("info").getJSONArray("bcoinsource");
					count1 = bangbija.length();
					// Pages hold ten rows: total_results 25 gives 25/10+1 = 3, so scrolling may
					// fetch pages 2 and 3.
					totalpage = (response.getJSONObject("info").getInt("total_results")/10)+1;
					// Setting the adapter again after each page-1 load makes the list rebuild from
					// the new bangbija.
					bangbiListView.setAdapter(adapter);
					bangbinum.setText(response.getJSONObject("info").getInt("bcoins")+"");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	@Override
	public void setRootView() {
		setContentView(R.layout.bangbi);
	}
	@Override
	public void initWidget() {
		super.initWidget();
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorSchemeResources(
				R.color.swiperefresh_color1, R.color.swiperefresh_color2,
				R.color.swiperefresh_color3, R.color.swiperefresh_color4);
	}
	@Override
	public void onRefresh() {
		// The layout is re-enabled right after the request is sent, not when it finishes. The
		// spinner itself stops when the refresh succeeds or fails.
		setSwipeRefreshLoadingState();
		refurbish();
		setSwipeRefreshLoadedState();
	}
	    /**
	     * 设置下来刷新状态
	     */
	private void setSwipeRefreshLoadingState() {
	        if (mSwipeRefreshLayout != null) {
	        	mSwipeRefreshLayout.setRefreshing(true);
	        	mSwipeRefreshLayout.setEnabled(false);
	        }
	    }

	    /**
	     * 数据加载完毕，恢复下来加载刷新状态
	     */
	private void setSwipeRefreshLoadedState() {

	        if (mSwipeRefreshLayout != null) {
	        	mSwipeRefreshLayout.setEnabled(true);
  
	        }
	    }

	    /**
	     * 允许下拉刷新
	     */
	private void setListCanPull() {

	        mSwipeRefreshLayout.setEnabled(true);
	    }
	/**
	 * Reloads page 1 for pull-to-refresh, replacing bangbija instead of appending to it. Rows from
	 * later pages are dropped, paging restarts at page 2, and the toast flag is reset.
	 */
	private void refurbish(){
			RequestParams params = new RequestParams();
			params.put("page_no", "1");
			params.put("page_size", pagesize+"");
			HttpUtil.get(BangbiURL,params,new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					response.toString();
					try {
						// Stops the spinner started in onRefresh.
						mSwipeRefreshLayout.setRefreshing(false);
						iffirst = true;
						pageno = 2;
						bangbija = response.getJSONObject("info").getJSONArray("bcoinsource");
						count1 = bangbija.length();
						totalpage = (response.getJSONObject("info").getInt("total_results")/10)+1;
						bangbiListView.setAdapter(adapter);
						bangbinum.setText(response.getJSONObject("info").getInt("bcoins")+"");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(Throwable error) {
					super.onFailure(error);
					// On failure the old rows and paging state stay as they were; only the spinner
					// is stopped.
					mSwipeRefreshLayout.setRefreshing(false);
				}
			});
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loading starts only when scrolling stops with the last position visible; the ListView
		// count includes the header, so count-1 is the last data row.
		switch(scrollState){
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			if (view.getLastVisiblePosition() == view.getCount()-1) {						
				// Every idle stop at the bottom sends a request while pages remain. pageno is
				// incremented only when the request for that page succeeds.
				if(pageno <= totalpage){	
					// The page is captured so its response can be checked against pageno when it
					// arrives.
					final int requestedPage = pageno;
					RequestParams parasm = new RequestParams();
					parasm.put("page_no",requestedPage +"");
					parasm.put("page_size", pagesize+"");
					HttpUtil.get(BangbiURL,parasm,new JsonHttpResponseHandler(){  
						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							// Drops stale responses: if two idle stops both request page 2, the
							// first success appends it and moves pageno to 3, so the second sees 2
							// != 3 and is ignored instead of adding the rows twice.
							if (requestedPage != pageno) {
								return;
							}
							try {
								JSONArray ja1 = response.getJSONObject("info").getJSONArray("bcoinsource"); 
								for(int j=0;j<ja1.length();j++){
									// count1 equals bangbija.length() here, so writing at count1+j
									// appends; with count1 at 10 the new rows go to indexes 10 to
									// 19.
									bangbija.put(count1+j, ja1.getJSONObject(j));
								}
								count1 = bangbija.length();
								pageno++;
								// Tells the list the adapter's count has grown so the appended
								// rows are drawn.
								adapter.notifyDataSetChanged();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}      
					});
				}else{
					// Shows the end-of-list toast once; later idle stops at the bottom stay silent
					// until a page-1 load sets the flag again.
					if(iffirst){
						Toast.makeText(getApplication(), "已经没有更多数据了~", 500).show();
						iffirst = false;
					}
				}
			}
		}
	}
	class MyAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// Counts data rows only; the ListView adds the header on its own.
			return bangbija.length();
		}
		@Override
		public Object getItem(int arg0) {
			return null;
		}
		@Override
		public long getItemId(int arg0) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A recycled row reuses the holder stored in its tag, so findViewById runs only when a
			// row is first inflated.
			if(convertView == null){
				convertView = getLayoutInflater().inflate(R.layout.bangbilistitem, null);
				viewHolder = new ViewHolder();
				viewHolder.time = (TextView)convertView.findViewById(R.id.time);
				viewHolder.jilu = (TextView)convertView.findViewById(R.id.bangbijilu);
				viewHolder.yuanyin = (TextView)convertView.findViewById(R.id.yuanyin);
				viewHolder.bangbinum = (TextView)convertView.findViewById(R.id.bangbinum);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			try {
				viewHolder.time.setText(bangbija.getJSONObject(position).getString("createDate"));
				// The bcion amount is shown twice: inside this text and again with an X prefix in
				// bangbinum.
				viewHolder.jilu.setText("获得"+bangbija.getJSONObject(position).getInt("bcion")+"邦币");
				viewHolder.yuanyin.setText(bangbija.getJSONObject(position).getString("type"));
				viewHolder.bangbinum.setText("X"+bangbija.getJSONObject(position).getInt("bcion"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}
	class ViewHolder{
		TextView time;
		TextView jilu;
		TextView yuanyin;
		TextView bangbinum;
	}
}
