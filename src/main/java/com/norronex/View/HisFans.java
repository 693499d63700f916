/*
 * Shows the fans of the user whose id arrives in the launching intent, fetched in one request, and
 * lets the viewer filter them by nickname and follow or unfollow each one. The fetched array is
 * kept in fansja1 as the full list, while fansja holds what the adapter displays. The text watcher
 * rebuilds fansja from fansja1 and notifies the adapter. The ListView and its ContactAdapter are
 * created only once the fan list has arrived, so the adapter always has an array to read. Each row
 * asks the server for the current relation to set its follow icon, and a tap on the icon asks
 * again before sending a follow or unfollow request.
 */
package com.norronex.View;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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

public class HisFans extends SwipeBackActivity {
	String userid;
	RequestParams params;
	
	
	/**
	 * Endpoint returning the fan list; its reply is read as info.fans, an array of objects
	 * carrying friendID, f_nick, f_vtype, ifattention and, optionally, f_defaulthead.
	 */
	String guanzhuurl = "http://app.service.example/index.do?method=LB.MemberCenter.MemberFriend.GetFriendFansList";
	/**
	 * Follow endpoint, called with the fan's id as friend_userID.
	 */
	String jiahaoyouurl="http://app.service.example/index.do?method=LB.MemberCenter.MemberFriend.addAttens";
	/**
	 * Unfollow endpoint, called with the relation id as mem_friend instead of a user id.
	 */
	String juejiaourl="http://app.service.example/index.do?method=LB.MemberCenter.MemberFriend.cancelAttens";
	/**
	 * Relation endpoint: its reply has info.ifattens, telling whether the current user follows
	 * friend_userID, and info.mf_id, the relation id the unfollow request needs.
	 */
	private String panduanguanxiURL="http://app.service.example/index.do?method=LB.MemberCenter.MemberFriend.GetOtherAndMemRelate";
	int page=1;
	
	/**
	 * fansja is the list the adapter shows; fansja1 keeps the full fetched list so each keystroke
	 * can filter from it again.
	 */
	private JSONArray fansja=new JSONArray();
	private JSONArray fansja1=new JSONArray();
	
	String[] nicks=null;
	SharedPreferences sp=null;
	private String myuserid;
	private WindowManager mWindowManager;
	private ClearEditText mClearEditText;

	private ArrayList<String> filterlist=new ArrayList<String>();
	private LinearLayout backll;
	private int screenWidth;
	private int screenHeight;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hisfans);
		WindowManager windowManager=getWindowManager();
		Display display=windowManager.getDefaultDisplay();
		screenWidth=display.getWidth();
		screenHeight=display.getHeight();
		
		// The signed-in user's id, read from the myid key of the userid preferences; each row's
		// friendID is compared with it to hide the follow button on the viewer's own entry.
		sp=getSharedPreferences("userid", 0);
		myuserid=sp.getString("myid","");
		
		// Id of the user whose fans are listed; it is sent as friend_userID.
		userid=getIntent().getStringExtra("userid");
		
		  params = new RequestParams();
		
    	// Asks for page 1 with a page size of 200, so at most 200 fans are loaded.
    	params.put("page_no",page+"");
    	params.put("page_size","200");
    	params.put("friend_userID",userid);
    	HttpUtil.get(guanzhuurl, params, new JsonHttpResponseHandler(){

    		
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Log.i("guanzhu", response.toString());
				try {
					Log.i("json", response.toString());
					// Both fields point at the same array until the first keystroke; filtering
					// replaces fansja and never changes fansja1.
					fansja1=response.getJSONObject("info").getJSONArray("fans");
					fansja=fansja1;
					
					
					
			    	// The adapter is created here, after the data arrives; until then adapter
			    	// stays null, which the text watcher checks for.
			    	findView();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}

			@Override
			public void onFailure(Throwable throwable,
					JSONObject errorResponse) {
				super.onFailure(throwable, errorResponse);
				// On failure no adapter is attached, so the list shows no rows.
				Toast.makeText(getApplication(), "请求失败", 1000).show();
			}
    		
    	});
			
		
		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		mClearEditText=(ClearEditText) findViewById(R.id.filter_edit);
		backll=(LinearLayout) findViewById(R.id.backll);
		backll.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v) {
				finish();}				
			
		});
		mClearEditText.addTextChangedListener(new TextWatcher()
		{

			// Filters the fan list by nickname
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				int index=0;
				 try {
					fansja=new JSONArray("[]");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// Blank or whitespace-only text restores the full list; otherwise the untrimmed
				// text is matched case-sensitively as a substring of f_nick.
				if(s.toString().trim().equals("")){
					fansja=fansja1;
				}else{
					// index only counts matches, so they fill the new array without gaps, e.g.
					// fans Amy, Tom, Tomas with text Tom give Tom at 0 and Tomas at 1.
					for (int i=0;i<fansja1.length();i++){
						try {
							if(fansja1.getJSONObject(i).getString("f_nick").contains(s.toString())){
								fansja.put(index++,fansja1.getJSONObject(i));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					
					 
					 
				 }
				}
				// Typing before the fan list arrives leaves adapter null, so no notification is
				// sent.
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
			
		});
	}
	
	private static String[] insert(String[] arr, String str) {  
        int size = arr.length;  
          
        String[] tmp = new String[size + 1];  
          
        tmp[size] = str;  
          
        return tmp;  
    }
	
	ContactAdapter adapter;
	private ListView   lvContact;
	private void findView() {

		
		lvContact = (ListView) findViewById(R.id.lvContact);
		adapter=new ContactAdapter(HisFans.this);

		lvContact.setAdapter(adapter);
	}
	
	// Returns the first pinyin letter of each Chinese character, other characters unchanged
	public static String converterToFirstSpell(String chines) {
		String pinyinName = "";
		char[] nameChar = chines.toCharArray();
		HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
		// The output is uppercase with no tone marks, so a Chinese character yields the capital
		// first letter of its reading, e.g. 张 (ZHANG) gives Z and "张a" gives "Za".
		defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		for (int i = 0; i < nameChar.length; i++) {
			// Characters with codes above 128 are looked up in pinyin4j, and for a character with
			// several readings only the first one is used.
			if (nameChar[i] > 128) {
				try {
					pinyinName += PinyinHelper.toHanyuPinyinStringArray(
							nameChar[i], defaultFormat)[0].charAt(0);
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
			} else {
				pinyinName += nameChar[i];
			}
		}
		return pinyinName;
	}
	
	

	/**
	 * Reads fansja on every call, so replacing fansja and calling notifyDataSetChanged is enough
	 * to redisplay the filtered list.
	 */
	class ContactAdapter extends BaseAdapter {
		private Context mContext;

		public ContactAdapter(Context mContext) {
			this.mContext = mContext;
		}

		@Override
		public int getCount() {
			return fansja.length();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final  ViewHolder viewHolder;
			// A row view is inflated only when no recycled one is offered; its child views are
			// cached in a ViewHolder stored as the view's tag, so later binds skip findViewById.
			if (convertView == null) {
				
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.contact_item, null);
				
				viewHolder = new ViewHolder();
				viewHolder.ivAvatar=(RoundImageView) convertView.findViewById(R.id.contactitem_avatar_iv);
				viewHolder.tvNick = (TextView) convertView.findViewById(R.id.contactitem_nick);
				viewHolder.guanzhuImageView=(ImageView) convertView.findViewById(R.id.yiguanzhu);
				viewHolder.vimg=(ImageView) convertView.findViewById(R.id.vimg);
                convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
				
				   // The relation check runs for every row shown, and a reply is applied only if
				   // the row view still shows the fan it was sent for.
				   RequestParams   params=new  RequestParams();
					
					try {
						final String friendId=fansja.getJSONObject(position).getString("friendID");
						params.put("friend_userID",friendId);
						final  ViewHolder holder=viewHolder;
						// The icon's tag is overwritten on each bind, so once a recycled view is
						// bound to another fan, an earlier reply's friendId no longer matches and
						// that reply is dropped.
						holder.guanzhuImageView.setTag(friendId);
						HttpUtil.get(panduanguanxiURL, params, new JsonHttpResponseHandler(){

							@Override
							public void onSuccess(JSONObject response) {
								super.onSuccess(response);
								response.toString();
								try {
									if(!friendId.equals(holder.guanzhuImageView.getTag())){
										return;
									}
									// ifattens true shows the followed image, false the add-follow
									// image.
									if(response.getJSONObject("info").getBoolean("ifattens")){
										holder.guanzhuImageView.setImageResource(R.drawable.yiguanzhu_haoyou_bt);
									}else if(!response.getJSONObject("info").getBoolean("ifattens")){
										holder.guanzhuImageView.setImageResource(R.drawable.jiaguanzhu_haoyou_bt);		
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
							}
							
						});
					} catch (JSONException e) {
						e.printStackTrace();
					}
				
				try {
					// Your own entry in the list gets no follow button. Every other row shows it.
					if(fansja.getJSONObject(position).getString("friendID").equals(myuserid)){
						
						viewHolder.guanzhuImageView.setVisibility(View.GONE);
					}else{
						viewHolder.guanzhuImageView.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
		
			try {
				// f_vtype 1 hides the vimg badge; any other value shows it.
				if (fansja.getJSONObject(position).getInt("f_vtype")==1){
					
					viewHolder.vimg.setVisibility(View.GONE);
				}else{
					viewHolder.vimg.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A tap on the row opens the fan's profile, passing friendID as friendid and the
			// entry's ifattention flag as ifcare.
			convertView.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent intent=new Intent(HisFans.this,HaoYouInfoActivity.class);
					
					try {
						intent.putExtra("friendid",fansja.getJSONObject(position).getString("friendID"));
						intent.putExtra("ifcare",fansja.getJSONObject(position).getBoolean("ifattention"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					startActivity(intent);
				}
				
			});
			
			
			try {
				// Searching the serialized object for the key name tests whether f_defaulthead is
				// present; without it the bundled default avatar is shown.
				if(fansja.getJSONObject(position).toString().contains("f_defaulthead")){
					
					if(fansja.getJSONObject(position).getString("f_defaulthead").contains("/images/user/head")){
						 imageLoader.displayImage("http://image.service.example"+fansja.getJSONObject(position).getString("f_defaulthead"), viewHolder.ivAvatar, options);

					}else{
						 imageLoader.displayImage(fansja.getJSONObject(position).getString("f_defaulthead"), viewHolder.ivAvatar, options);

					}
				}else{
					viewHolder.ivAvatar.setImageResource(R.drawable.yangmi);
				}
			} catch (JSONException e3) {
				e3.printStackTrace();
			}
			try {
				viewHolder.tvNick.setText(fansja.getJSONObject(position).getString("f_nick"));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
	
			final ViewHolder holder=viewHolder;
			viewHolder.guanzhuImageView.setOnClickListener(new OnClickListener(){

				// Toggles follow state: unfollows if already followed, otherwise follows
				@Override
				public void onClick(View v) {
					   RequestParams   params=new  RequestParams();
					
					try {
						final String friendId=fansja.getJSONObject(position).getString("friendID");
						params.put("friend_userID",friendId);
						
						// The relation is queried again on tap rather than read from the icon, so
						// the request sent matches the server's current state.
						HttpUtil.get(panduanguanxiURL, params, new JsonHttpResponseHandler(){

							@Override
							public void onSuccess(JSONObject response) {
								super.onSuccess(response);
								response.toString();
								try {
									// Followed: cancel using the relation id mf_id from this
									// reply; not followed: send a follow request for the fan's id.
									if(response.getJSONObject("info").getBoolean("ifattens")){
										RequestParams jiguanzhuparams=new RequestParams();
										jiguanzhuparams.put("mem_friend",""+response.getJSONObject("info").getInt("mf_id"));
										HttpUtil.get(juejiaourl, jiguanzhuparams, new JsonHttpResponseHandler(){

											@Override
											public void onSuccess(JSONObject response) {
												// The icon flips only if this row still shows the
												// same fan; the toast appears either way.
												if(friendId.equals(holder.guanzhuImageView.getTag())){
													holder.guanzhuImageView.setImageResource(R.drawable.jiaguanzhu_haoyou_bt);
												}
												
												Toast.makeText(getApplication(), "取消关注成功", 1000).show();
												
											}
											
										});
									}else if(!response.getJSONObject("info").getBoolean("ifattens")){
										RequestParams jiguanzhuparams=new RequestParams();
										jiguanzhuparams.put("friend_userID",fansja.getJSONObject(position).getString("friendID"));
										HttpUtil.get(jiahaoyouurl, jiguanzhuparams, new JsonHttpResponseHandler(){

											@Override
											public void onSuccess(JSONObject response) {
												Toast.makeText(getApplication(), "关注成功", 1000).show();
												
												if(friendId.equals(holder.guanzhuImageView.getTag())){
													holder.guanzhuImageView.setImageResource(R.drawable.yiguanzhu_haoyou_bt);		
												}
												
											}
											
										});
										
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
							}
							
						});
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				
			});
			
			return convertView;
		}

		class ViewHolder {
			ImageView vimg;
			RoundImageView ivAvatar;
			TextView tvNick;
			TextView tvCatalog;
			ImageView guanzhuImageView;
		}
	}
	
	
}
