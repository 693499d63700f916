/*
 * Shows the member's fans in a list, with a live nickname filter and a follow toggle on each row.
 * onCreate requests up to 200 fans in one call. On success, the full array is kept in fansja1 and
 * shown through fansja, which the adapter reads on every pass. Typing in the filter box rebuilds
 * fansja from fansja1 and refreshes the adapter. Each row, when bound, asks the server for the
 * current follow relation and later updates its button; tapping the button rechecks that relation
 * and then cancels or adds a follow.
 */
package com.norronex.View;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lebangmeishi.R;
import com.norronex.nettools.HttpUtil;
import com.norronex.tools.ClearEditText;
import com.norronex.tools.RoundImageView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFans extends SwipeBackActivity {
	
	private LinearLayout backll;
	/**
	 * Endpoint for the fans list; jiahaoyouurl and juejiaourl add and cancel a follow and are
	 * called only from the row button.
	 */
	String guanzhuurl="http://app.foodhub.example/index.do?method=LB.MemberCenter.MemberFriend.GetFansList";
	String jiahaoyouurl="http://app.foodhub.example/index.do?method=LB.MemberCenter.MemberFriend.addAttens";
	String juejiaourl="http://app.foodhub.example/index.do?method=LB.MemberCenter.MemberFriend.cancelAttens";
	RequestParams params;
	String userid;
	private ListView lvContact;
	ContactAdapter adapter;
	/**
	 * Sent as page_no and never changed, so only the first page is fetched.
	 */
	int page=1;
	private ClearEditText mClearEditText;
	private WindowManager mWindowManager;
	
	/**
	 * Array the adapter shows; it is either fansja1 itself or a filtered array built by the text
	 * watcher.
	 */
	private JSONArray fansja=new JSONArray();
	/**
	 * Full fan list from the last successful response, left untouched by filtering so every filter
	 * starts from all fans.
	 */
	private JSONArray fansja1=new JSONArray();
	
	/**
	 * Answers with info.ifattens and info.mf_id for one friend_userID; used both to draw each
	 * row's button and to decide what a tap on it does.
	 */
	private  String panduanguanxiURL="http://app.foodhub.example/index.do?method=LB.MemberCenter.MemberFriend.GetOtherAndMemRelate";
	private int screenWidth;
	private int screenHeight;
	private RelativeLayout wuneirongLayout;
	private ImageView loadimg;
	SharedPreferences sp=null;
	private ArrayList<String> filterlist=new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myfans);
		loadimg=(ImageView)findViewById(R.id.jiazaiye);
		WindowManager wm=this.getWindowManager();
        Display display=wm.getDefaultDisplay();
		screenWidth=display.getWidth();
		screenHeight=display.getHeight();
		
		wuneirongLayout=(RelativeLayout)findViewById(R.id.wuneirongrl);
		
		backll=(LinearLayout)findViewById(R.id.backll);	
	sp	=getSharedPreferences("userid", 0);
		Intent intent=getIntent();
		userid=intent.getStringExtra("userid");
		params=new RequestParams();
		// A single request for page 1 with page_size 200; no further pages are requested.
		params.put("page_no",page+"");
		params.put("page_size", "200");
		HttpUtil.get(guanzhuurl, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				response.toString();
				// The loading image is hidden only on success; on failure it stays visible and a
				// toast is shown.
				loadimg.setVisibility(View.GONE);
				Log.i("guanzhu",response.toString());
				try {
					Log.i("json", response.toString());
					// The empty-state layout is hidden only when at least one fan came back, so it
					// stays for an empty list.
					fansja1=response.getJSONObject("info").getJSONArray("fans");
					if(fansja1.length()!=0)
					{
						wuneirongLayout.setVisibility(View.GONE);
					}
					// fansja becomes the same object as fansja1, replacing any filter typed before
					// the response arrived; findView then builds the adapter, so the list exists
					// only after a successful response.
					fansja=fansja1;
					findView();

					
				} catch (JSONException e) {
					e.printStackTrace();
				}

			
			}
			
			@Override
			public void onFailure(Throwable error, JSONObject errorResponse) {
				super.onFailure(error, errorResponse);
				Toast.makeText(getApplication(), "请求失败", 1000).show();
				
			}
	});
		mWindowManager=(WindowManager) getSystemService(Context.WINDOW_SERVICE);
		mClearEditText=(ClearEditText)findViewById(R.id.filter_edit);
		backll.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		mClearEditText.addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable arg0) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 按昵称筛选粉丝列表
				int count1=0;
				try {
					// A new empty array is used rather than clearing fansja, because fansja may be
					// the very object held in fansja1.
					fansja=new JSONArray("[]");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// Whitespace-only text counts as empty and restores the full list. Otherwise the
				// raw, untrimmed text is matched with a case-sensitive contains, e.g. typing "an"
				// keeps "Dan" but not "AN".
				if (s.toString().trim().equals("")) {
					fansja=fansja1;
				} else {
					for (int i = 0; i < fansja1.length(); i++) {
						try {
							if (fansja1.getJSONObject(i)
									.getString("f_nick").contains(s.toString())) {
								// count1 gives matches consecutive indices 0, 1, 2… in their
								// fansja1 order; a fan without f_nick throws and is skipped.
								fansja.put(count1++, fansja1.getJSONObject(i));
							
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				// Before the first response there is no adapter, and the filtered fansja is
				// overwritten when the response arrives.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}

			}
			
		});
	}
	private static String[] insert(String[] arr,String str){
		int size = arr.length;
		String []tmp = new String[size + 1];
		tmp[size] = str;
		return tmp;
	}


	/**
	 * Binds a fresh ContactAdapter to lvContact; called after each successful fans response.
	 */
	private void findView() {
		lvContact=(ListView)findViewById(R.id.lvContact);

		adapter=new ContactAdapter(this);
		lvContact.setAdapter(adapter);
		new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, 
				WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,PixelFormat.TRANSLUCENT);

	}
/*
 * 汉字转换成拼音首字母
 * */
	public static String converterToFirstSpell(String chines){
		// Builds the result one character at a time. Characters above 128 are replaced by the
		// first letter of their first uppercase, toneless pinyin reading; others are copied, so
		// "ab1" stays "ab1".
		String pinyinName="";
		char[] nameChar=chines.toCharArray();
		HanyuPinyinOutputFormat defaultFormat=new HanyuPinyinOutputFormat();
		defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		for(int i=0;i<nameChar.length;i++){
			if(nameChar[i]>128){
				try {
					pinyinName+=PinyinHelper.toHanyuPinyinStringArray(nameChar[i], defaultFormat)[0].charAt(0);
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
			}else{
				pinyinName+=nameChar[i];
			}
		}
		return pinyinName;
	}




	/**
	 * Reads the fansja field directly rather than a copy, so replacing fansja and calling
	 * notifyDataSetChanged is enough to change what the list shows.
	 */
	class ContactAdapter extends BaseAdapter{
		private Context mContext;

		public  ContactAdapter(Context context){
			mContext=context;

		}
		@Override
		public int getCount() {
			return fansja.length();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			final ViewHolder viewHolder;
			// Rows are recycled; the holder keeps the five child views on the row's tag so
			// findViewById runs only when a row is first inflated.
			if(convertView==null){
				convertView=LayoutInflater.from(mContext).inflate(R.layout.contact_item, null);
				viewHolder=new ViewHolder();
				viewHolder.ivAvatar=(RoundImageView)convertView.findViewById(R.id.contactitem_avatar_iv);
				viewHolder.tvNick=(TextView)convertView.findViewById(R.id.contactitem_nick);
				viewHolder.guanzhuImageView=(ImageView)convertView.findViewById(R.id.yiguanzhu);
				viewHolder.qianming=(TextView)convertView.findViewById(R.id.friendsign);
				viewHolder.vimg=(ImageView)convertView.findViewById(R.id.vimg);
				convertView.setTag(viewHolder);

			}
			else {	
				viewHolder=(ViewHolder) convertView.getTag();
				}


				RequestParams params=new RequestParams();
				try {
					final String friendId=fansja.getJSONObject(position).getString("friendID");
					params.put("friend_userID", friendId);
					final ViewHolder holder=viewHolder;
					// Tagging the button with this row's friendID lets late responses detect
					// recycling: once the view is rebound to another fan the tag differs and the
					// callback returns early.
					holder.guanzhuImageView.setTag(friendId);
					// Runs on every bind, so each row sends one relation request every time it is
					// shown.
					HttpUtil.get(panduanguanxiURL, params, new JsonHttpResponseHandler(){
						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							response.toString();
							try {
								if(!friendId.equals(holder.guanzhuImageView.getTag())){
									return;
								}
								// ifattens true shows the mutual-follow button and false the
								// add-follow one; when it arrives this overrides the image set
								// from ifattention further down.
								if(response.getJSONObject("info").getBoolean("ifattens"))
									{
										holder.guanzhuImageView.setImageResource(R.drawable.huxiang_haoyou_bt);
									}
									else if(!response.getJSONObject("info").getBoolean("ifattens"))
									{
										holder.guanzhuImageView.setImageResource(R.drawable.jiaguanzhu_haoyou_bt);
									}

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					});
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			try {
				// The key is found by searching the row's JSON text. Paths containing
				// /images/user/head are relative and get the image host prefixed; any other value
				// is loaded as a full URL.
				if(fansja.getJSONObject(position).toString().contains("f_defaulthead")){
					if(fansja.getJSONObject(position).getString("f_defaulthead").contains("/images/user/head"))
					

					{
					imageLoader.displayImage("http://image.foodhub.example"+fansja.getJSONObject(position).getString("f_defaulthead"), viewHolder.ivAvatar,options);
				}
				else
					imageLoader.displayImage(fansja.getJSONObject(position).getString("f_defaulthead"), viewHolder.ivAvatar,options);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
				
				try {
					viewHolder.qianming.setText(fansja.getJSONObject(position).getString("f_motto"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
				try {
					// The badge vimg shows for every f_vtype other than 1, including 0.
					if(fansja.getJSONObject(position).getInt("f_vtype")!=1)
					{
						viewHolder.vimg.setVisibility(View.VISIBLE);
					}
					else {
						viewHolder.vimg.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}


			// A row tap opens HaoYouInfoActivity with the fan's friendID and ifattention. A JSON
			// error skips the remaining extras, but the activity still starts.
			convertView.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent intent=new Intent(MyFans.this,HaoYouInfoActivity.class);
                    try {
						intent.putExtra("friendid", fansja.getJSONObject(position).getString("friendID"));
						intent.putExtra("ifcare", fansja.getJSONObject(position).getBoolean("ifattention"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
                    startActivity(intent);
				}
				
			});
			try {
				viewHolder.tvNick.setText(fansja.getJSONObject(position).getString("f_nick"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			try {
				// Immediate image taken from the list data, shown until the relation request above
				// answers.
				if(fansja.getJSONObject(position).getBoolean("ifattention"))
				{
					viewHolder.guanzhuImageView.setImageResource(R.drawable.huxiang_haoyou_bt);
				}
				else {
					viewHolder.guanzhuImageView.setImageResource(R.drawable.jiahaoyou);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			final ViewHolder holder=viewHolder;
			viewHolder.guanzhuImageView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
                    RequestParams params=new RequestParams();
					try {
						final String friendId=fansja.getJSONObject(position).getString("friendID");
						params.put("friend_userID", friendId);
					
					// A tap rechecks the relation instead of trusting the button image. When
					// ifattens is true it cancels the follow by mf_id; when false it adds one by
					// friend_userID.
					HttpUtil.get(panduanguanxiURL, params, new JsonHttpResponseHandler(){
						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							response.toString();
							try {
								if(response.getJSONObject("info").getBoolean("ifattens"))
								{
									RequestParams params=new RequestParams();
									params.put("mem_friend",response.getJSONObject("info").getInt("mf_id")+"");
			                        HttpUtil.get(juejiaourl, params, new JsonHttpResponseHandler(){
			                        	@Override
			                        	public void onSuccess(JSONObject response) {
                                            // The button is changed only if it still belongs to
                                            // this friend; the toast shows either way.
                                            if(friendId.equals(holder.guanzhuImageView.getTag())){
                                            	holder.guanzhuImageView.setImageResource(R.drawable.jiaguanzhu_haoyou_bt);
                                            }
			                        		Toast.makeText(getApplication(), "取消关注成功", 1000).show();
			                        		
			                        	}
			                        });
								}
								else if(!response.getJSONObject("info").getBoolean("ifattens"))
								{
									RequestParams params=new RequestParams();
									params.put("friend_userID", fansja.getJSONObject(position).getString("friendID"));
			                        HttpUtil.get(jiahaoyouurl, params, new JsonHttpResponseHandler(){
			                        	@Override
			                        	public void onSuccess(JSONObject response) {
			                        		Toast.makeText(getApplication(), "关注成功", 1000).show();
                                            // Same recycling check as the cancel branch, applied
                                            // after a successful follow.
                                            if(friendId.equals(holder.guanzhuImageView.getTag())){
                                            	holder.guanzhuImageView.setImageResource(R.drawable.huxiang_haoyou_bt);
                                            }
			                        		
			                        	}
			                        });
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					});
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
			});
		
				
			return convertView;

		}
		/**
		 * Child views of one contact_item row, stored as that row's tag.
		 */
		class ViewHolder{
			RoundImageView ivAvatar;
			TextView tvNick;
			ImageView guanzhuImageView;
			ImageView vimg;
			TextView qianming;

		}
	}


}
