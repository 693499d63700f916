/*
 * Shows a one-to-one private message conversation with a friend and sends new messages to it.
 * onCreate reads the user's id and avatar from preferences, and the friend id, thread id (mfid)
 * and nickname from the Intent, then requests the newest page of history. Pull-to-refresh requests
 * later pages and puts them in front of what is shown. The network callbacks and the adapter share
 * state: chatlist holds the texts in display order, chatja holds the raw message objects, count is
 * the next page number and isfirst picks the send endpoint.
 */
package com.norronex.View;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lebangmeishi.R;
import com.norronex.nettools.HttpUtil;
import com.norronex.tools.MyListView;
import com.norronex.tools.RoundImageView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HisChat extends SwipeBackActivity {
	
	private LinearLayout backLayout;
	private EditText chatet;
	private MyListView chatliListView;
	private ImageView send;
	private MychatAdapter adapter;
	
	private String checksixinrecordURL = "http://app.chat-service.example/index.do?method=LB.MemberCenter.MemberFriend.LaunchMessageMem";
	private String fasongsixinURL = "http://app.chat-service.example/index.do?method=LB.MemberCenter.MemberFriend.SendMessageMem";
	private String replysixinURL = "http://app.chat-service.example/index.do?method=LB.MemberCenter.MemberFriend.ReplyMessageMem";
	/**
	 * Raw message objects from the server. The first page is stored as received and later pages
	 * are appended, so display position p of the loaded history maps to index length()-1-p.
	 */
	private JSONArray chatja = new JSONArray();
	private TextView nick;
	/**
	 * Texts in display order, oldest first. Messages typed in this session are appended after the
	 * history and have no matching entry in chatja.
	 */
	private List<String> chatlist = new ArrayList<String>();
	private ViewHolder holder = null;
	/**
	 * Page number for the next history request. It is advanced only after a response for that page
	 * parses.
	 */
	int count = 1;
	/**
	 * Stays true until a history response reports a nonzero total. While true, sending uses the
	 * first-message endpoint; otherwise it replies to thread mfid.
	 */
	boolean isfirst = true;
	String type;
	private int mfid;
	private String friendid;
	private String hishead;
	private String myhead;
	
	SharedPreferences sp = null;
	SharedPreferences sp2 = null;
	String myuserid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sixinliaotian);
		
		sp = getSharedPreferences("userid", MODE_PRIVATE);
		sp2 = getSharedPreferences("userinfo", MODE_PRIVATE);
		myhead = sp2.getString("myhead", "");
		myuserid = sp.getString("myid", "");
		
		chatliListView = (MyListView) findViewById(R.id.chatlist);
		send = (ImageView) findViewById(R.id.send);
		
		Intent intent = getIntent();
		friendid = intent.getStringExtra("friendid");
		// Defaults to 0 when the extra is absent; a loaded history overwrites it with the mf_id of
		// item 0.
		mfid = intent.getIntExtra("mfid", 0);
		
		
		chatet = (EditText) findViewById(R.id.chatet);
		backLayout = (LinearLayout) findViewById(R.id.backll);
		nick = (TextView) findViewById(R.id.nick);
		nick.setText(intent.getStringExtra("nick"));
		backLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isfirst)
				{
					if(!chatet.getText().toString().equals(""))
					{
						chatlist.add(chatet.getText().toString());
						
						// A new adapter is built on every send. setSelection on the last index
						// scrolls to the message just added.
						adapter = new MychatAdapter(HisChat.this, chatlist);
						chatliListView.setAdapter(adapter);
						chatliListView.setSelection(chatlist.size()-1);
						RequestParams params = new RequestParams();
						params.put("friend_userID", friendid);
						params.put("message", chatet.getText().toString());
						// The response is ignored, so the text shows locally even if the send
						// fails.
						HttpUtil.get(fasongsixinURL , params, new JsonHttpResponseHandler(){
						});
						chatet.setText("");
					}
				}else{
					if(!chatet.getText().toString().equals(""))
					{
						chatlist.add(chatet.getText().toString());
						
						adapter = new MychatAdapter(HisChat.this, chatlist);
						chatliListView.setAdapter(adapter);
						chatliListView.setSelection(chatlist.size()-1);
						RequestParams params = new RequestParams();
						params.put("mf_id", mfid+"");
						params.put("reply", chatet.getText().toString());
						// When the reply succeeds, history is requested again with the same
						// mf_id/reply params, and that response is discarded.
						HttpUtil.get(replysixinURL , params, new JsonHttpResponseHandler(){
							@Override
							public void onSuccess(JSONObject  response) {
								HttpUtil.get(checksixinrecordURL , params, new JsonHttpResponseHandler(){
								});
							}
						});
					}
					// In this branch the box is cleared even when it was already empty.
					chatet.setText("");
				}
				
				
			}
		});
		

		
		// The page number is captured so the callback can tell whether count has moved on since
		// the request was sent.
		final int requestedPage = count;
		RequestParams params = new RequestParams();
		params.put("friend_userID", friendid);
		params.put("page_no", requestedPage + "");
		params.put("page_size", "10");
		HttpUtil.get(checksixinrecordURL , params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject  response) {
				super.onSuccess(response);
				// Drops a response for a page that is no longer current, so a page is not applied
				// twice.
				if (requestedPage != count) {
					return;
				}
				try {
					String str = response.toString();
					// The loop below adds items in reverse, so the last item of the page is shown
					// first.
					chatja = response.getJSONObject("info").getJSONArray("items");
					count++;
					String s = chatja.toString();
					// Take the friend's avatar from the first message not sent by this user
					for(int i=0;i<chatja.length();i++)
					{
						if(!chatja.getJSONObject(i).getString("userID").equals(myuserid))
						{
							
							if(chatja.getJSONObject(i).toString().contains("defaulthead"))
							{
								if(chatja.getJSONObject(i).getString("defaulthead").contains("/images/user/head"))
								{
									hishead = "http://image.chat-service.example"+chatja.getJSONObject(i).getString("defaulthead");
								}else{
									hishead = chatja.getJSONObject(i).getString("defaulthead");
								}
								
							}else{
								hishead = "";
							}
							break;
						}
						
					}
					// Any existing history switches sending to the reply endpoint.
					int total = response.getJSONObject("info").getInt("total_results");
					if(total!=0)
					{
						isfirst = false;
					}
					// With an empty page, getJSONObject(0) throws JSONException and the catch
					// skips the rest. The adapter then stays null until the first send creates
					// one.
					mfid = chatja.getJSONObject(0).getInt("mf_id");
					for(int i=chatja.length()-1;i>=0;i--)
					{
							chatlist.add(chatja.getJSONObject(i).getString("letter"));
						
					}
					adapter = new MychatAdapter(HisChat.this, chatlist);
					chatliListView.setAdapter(adapter);
				} catch (JSONException e) {
					e.printStackTrace();
				} 
			}
		});
		
		
		
		
		chatliListView.setonRefreshListener(new MyListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						
						try {
							// Waits one second off the UI thread before the request is made in
							// onPostExecute.
							Thread.sleep(1000);
						} catch (Exception e) {
							e.printStackTrace();
							
						}
						return null;
					}
					@Override
					protected void onPostExecute(Void result) {
						super.onPostExecute(result);
						
						
						
                        final int requestedPage = count;
                        RequestParams params = new RequestParams();
                        params.put("friend_userID", friendid);
                        params.put("page_no", requestedPage + "");
                        params.put("page_size", "10");
                        HttpUtil.get(checksixinrecordURL , params, new JsonHttpResponseHandler(){
                           
							@Override
							public void onSuccess(JSONObject response) {
								super.onSuccess(response);
								if (requestedPage != count) {
									return;
								}
								   try {
										String str = response.toString();
										JSONArray older = response.getJSONObject("info").getJSONArray("items");
										   // Takes mf_id from the first item already held in
										   // chatja, not from the older page.
										   mfid = chatja.getJSONObject(0).getInt("mf_id");
										   List<String> l = new ArrayList<String>();
										   List<String> beforelist = new ArrayList<String>();
										   // Rebuild example: chatlist [c, d] and older items [b,
										   // a] give l = [a, b], then chatlist becomes [a, b, c,
										   // d]. b and a are appended to chatja, so the reversed
										   // index still matches.
										   for(int i=0;i<chatlist.size();i++)
										   {
											   beforelist.add(chatlist.get(i));
										   }
										   chatlist.clear();
										   // Older page goes in front of the messages already shown
										   for(int m = older.length()-1;m>=0;m--)
										   {
											   l.add(older.getJSONObject(m).getString("letter"));
										   }
										   for(int m = 0;m<older.length();m++) chatja.put(older.getJSONObject(m));
										   for(int i=0;i<l.size();i++)
										   {
											   chatlist.add(l.get(i));
										   }
										   for(int i=0;i<beforelist.size();i++)
										   {
											   chatlist.add(beforelist.get(i));
										   }
										   count++;
										   // The adapter keeps a reference to the same chatlist,
										   // so notifying it is enough to redraw.
										   adapter.notifyDataSetChanged();
										   l.clear();
										   beforelist.clear();
										   
										   
									} catch (JSONException e) {
										e.printStackTrace();
									} 
							}
                        	
                        });
                        
						if (adapter != null) adapter.notifyDataSetChanged();
						// The refresh header is closed right after the request is issued, before
						// the older page arrives.
						chatliListView.onRefreshComplete();

					}
					
					
				}.execute(null, null, null);
			}
		});
		
		
		
	}
	
	
	

	/**
	 * Renders each text in chatlist as a friend bubble (rl1/head1/text1) or an own bubble
	 * (rl2/head2/text2). The sender and the time label are looked up in chatja at the mirrored
	 * index.
	 */
	class MychatAdapter extends BaseAdapter
	{
		private Context mContext;
		private List<String> list;
		public MychatAdapter(Context context,List<String> list) {
			this.mContext = context;
			this.list = list;
		}
		public MychatAdapter() {
		}
		@Override
		public int getCount() {
			return list.size();
		}

		/**
		 * Returns null; getView reads list and chatja directly.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the holder stored in the row's tag. The activity-wide holder field is
			// reassigned on every call, so it always refers to the row being bound.
			if(convertView==null)
			{
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.chatlistitem, null);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.rl1 = (RelativeLayout) convertView.findViewById(R.id.rl1);
				holder.rl2 = (RelativeLayout) convertView.findViewById(R.id.rl2);
				holder.head1 = (RoundImageView) convertView.findViewById(R.id.chathead1);
				holder.head2 = (RoundImageView) convertView.findViewById(R.id.chathead2);
				holder.text1 = (TextView) convertView.findViewById(R.id.text1);
				holder.text2 = (TextView) convertView.findViewById(R.id.text2);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			if(chatja.length()!=0)
			{
			      SimpleDateFormat tempDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
			      String datetime = tempDate.format(new java.util.Date()).toString();
			      try {
					try {
						// For a session message, position is past the history, the index is
						// negative and the lookup throws JSONException. The label is then set in
						// the else branch below.
						java.util.Date newstime = tempDate.parse(chatja.getJSONObject(chatja.length()-position-1).getString("createDate"));
						    Date nowtime = new Date(System.currentTimeMillis());
						    
						    GregorianCalendar cal1 = new GregorianCalendar();
						    GregorianCalendar cal2 = new GregorianCalendar();
						    cal1.setTime(newstime);
						    cal2.setTime(nowtime);

						    
				            long seconds = (cal2.getTimeInMillis() - cal1.getTimeInMillis()) / 1000L;  
					       // Under 60 seconds old (including timestamps later than now) gets the
					       // fixed recent label.
					       if(!(seconds>=60))
					       {
					    	   holder.time.setText("刚刚");
					       }else{
							// Same day and month (year is not compared). Minutes below 10 get a
							// leading zero, hours do not: 9:05 renders as "9:05".
							if ((newstime.getDate() == nowtime.getDate()) && (newstime.getMonth() == nowtime.getMonth())) {
								if(newstime.getMinutes()<10)
								{
									holder.time.setText("今天 " + newstime.getHours() + ":"+"0"+newstime.getMinutes());
								}else{
									holder.time.setText("今天 " + newstime.getHours() + ":"+newstime.getMinutes());
								}
								

							}else if ((newstime.getDate() == nowtime.getDate()-1) && (newstime.getMonth() == nowtime.getMonth())) {
								if(newstime.getMinutes()<10)
								{
									holder.time.setText("昨天 " + newstime.getHours() + ":"+"0"+newstime.getMinutes());
								}else{
									holder.time.setText("昨天 " + newstime.getHours() + ":"+newstime.getMinutes());
								}
								
							}else{
								// Date.getMonth() is zero-based, hence the +1.
								holder.time.setText((newstime.getMonth()+1)+"月"+newstime.getDate()+"日");
							}
					       }
					} catch (ParseException e) {
						e.printStackTrace();
					}
			      } catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			
			try {
				// Positions within the loaded history pick the side by comparing the item's userID
				// with the user's id.
				if(position<=chatja.length()-1)
				{
					if(!chatja.getJSONObject(chatja.length()-position-1).getString("userID").equals(myuserid))
					{
					holder.rl2.setVisibility(View.GONE);
				    String chata = chatja.toString();
					holder.rl1.setVisibility(View.VISIBLE);
					holder.text1.setText(list.get(position));
					// An empty avatar URL falls back to the bundled default drawable.
					if(!hishead.equals(""))
					{
						imageLoader.displayImage(hishead, holder.head1, options);	
					}else{
						holder.head1.setImageResource(R.drawable.yangmi);
					}
					
					}else{
					holder.rl1.setVisibility(View.GONE);
					holder.rl2.setVisibility(View.VISIBLE);
					holder.text2.setText(list.get(position));
					if(!myhead.equals(""))
					{
						imageLoader.displayImage(myhead, holder.head2, options);	
					}else{
						holder.head2.setImageResource(R.drawable.yangmi);
					}
					
					}	
				}else{
					// Messages sent in this session are not in chatja yet
					holder.rl1.setVisibility(View.GONE);
					holder.rl2.setVisibility(View.VISIBLE);
					holder.text2.setText(list.get(position));
					if(!myhead.equals(""))
					{
						imageLoader.displayImage(myhead, holder.head2, options);	
					}else{
						holder.head2.setImageResource(R.drawable.yangmi);
					}
					SimpleDateFormat sDateFormat   =   new  java.text.SimpleDateFormat( "yyyy-MM-dd    hh:mm:ss");  
					String date = sDateFormat.format(new java.util.Date());
					// Session messages always get the fixed recent label; the formatted date
					// string is not used.
					holder.time.setText("刚刚");
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		}
		
		
	}
	
	
	
	/**
	 * Row view references cached in each row's tag, so getView does not have to look them up again
	 * on reuse.
	 */
	class ViewHolder
	{
		TextView time;
		RelativeLayout rl1;
		RelativeLayout rl2;
		RoundImageView head1;
		RoundImageView head2;
		TextView text1;
		TextView text2;
	}

}
