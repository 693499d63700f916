/*
 * Shows a list of the accounts the user follows, fetched in one request, filtered live by nickname
 * and rendered with a follow toggle on each row. The full server list sits in fansja1, while
 * fansja is the list the adapter and click handler actually read. Filtering rebuilds fansja from
 * fansja1 and refreshes the adapter. Row buttons call the add or cancel endpoint, flip the row
 * object's ifattention flag on success and redraw. Tapping a row opens HaoYouInfoActivity with
 * that row's friendID and follow flag.
 */
package com.norronex.View;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.norronex.tools.ClearEditText;
import com.norronex.tools.RoundImageView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCare extends SwipeBackActivity {

	ContactAdapter adapter;
	
	private ListView lvContact;
	
	String guanzhuurl="http://app.food-social.example/index.do?method=LB.MemberCenter.MemberFriend.GetAttensList";
	String jiahaoyouurl="http://app.food-social.example/index.do?method=LB.MemberCenter.MemberFriend.addAttens";
	String juejiaourl="http://app.food-social.example/index.do?method=LB.MemberCenter.MemberFriend.cancelAttens";
	private String panduanguanxiURL="http://app.food-social.example/index.do?method=LB.MemberCenter.MemberFriend.GetOtherAndMemRelate";
	int page=1;
	/**
	 * Currently displayed list; it is either the same array as fansja1 or a filtered array rebuilt
	 * on each text change.
	 */
	JSONArray fansja=new JSONArray();
	/**
	 * Complete list as returned by the server. It is replaced only by the load callback, so
	 * filtering always starts from the full data.
	 */
	JSONArray fansja1=new JSONArray();
	List<String> list=new ArrayList<String>();
	boolean flag=true;
	SharedPreferences sp=null;
	private ArrayList<String> filterlist=new ArrayList<String>();
	private int width;
	private int height;
	private int densityDpi;
	private RelativeLayout wuneirongLayout;
	private WindowManager mWindowManager;

  RequestParams params;
  private LinearLayout backll;
  String userid;

  String[] str;
  private ClearEditText mClearEditText;
  
  private ImageView loadimg; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycare);
		// 获取分辨率宽度
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width=metric.widthPixels;  
		height=metric.heightPixels;  
		float density = metric.density;  
		float scaledDensity = metric.scaledDensity;
		densityDpi=metric.densityDpi;
		wuneirongLayout=(RelativeLayout) findViewById(R.id.wuneirongrl);
		sp = getSharedPreferences("userid", Context.MODE_PRIVATE);
		
		userid=getIntent().getStringExtra("userid");
		
		// Asks for page 1 with a page size of 200, so at most 200 followed accounts are loaded in
		// a single call.
		params = new RequestParams();
		params.put("page_no", "1");
		params.put("page_size", "200");
		HttpUtil.get(guanzhuurl, params,new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				 
				response.toString();
				// Hides the loading image whether or not the JSON parses, since the request itself
				// has finished.
				loadimg.setVisibility(View.GONE);
				try {
					// Expects the response to hold info.attentions. If either key is missing, the
					// JSONException leaves the list unloaded and no adapter is created.
					fansja1=response.getJSONObject("info").getJSONArray("attentions");
					
					// The empty-content layout stays visible only when the server returns zero
					// attentions.
					if(fansja1.length()!=0){
						wuneirongLayout.setVisibility(View.GONE);
					}
					
					
					fansja=fansja1;
					// The adapter is created only after data arrives, which is why the text
					// watcher checks adapter for null.
					findView();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(Throwable e) {
				super.onFailure(e);
				loadimg.setVisibility(View.GONE);
				Toast.makeText(getApplication(), "请求失败", 1000).show();
				
			}
		});
		
		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		loadimg=(ImageView) findViewById(R.id.jiazaiye);
		backll=(LinearLayout) findViewById(R.id.backll);
		backll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		mClearEditText.addTextChangedListener(new TextWatcher() {
			// Runs on every edit and rebuilds fansja from scratch, so filtering never compounds on
			// an earlier result.
			@Override
			@SuppressLint("NewApi")
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				try {
					// Starts from an empty array so that only matches added below are shown.
					fansja=new JSONArray("[]");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// Whitespace-only input counts as empty and restores the full list.
				if(s.toString().trim().equals("")){
				
					// Shares the reference rather than copying, so the full list is displayed
					// again.
					fansja=fansja1;
				}else{
					
					// 按昵称过滤关注列表
					int j=0;
					// Matches are packed from index 0 upward with j. For example, if only entries
					// 2 and 5 match, they land at filtered positions 0 and 1.
					for(int i=0;i<fansja1.length();i++){
						try {
							// Case-sensitive substring match on f_nick. An entry whose f_nick is
							// missing throws, gets logged and is simply left out.
							if(fansja1.getJSONObject(i).getString("f_nick").contains(s.toString())){
								
								
								fansja.put(j, fansja1.getJSONObject(i));
								j++;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				
							// Typing before the load callback has run has no list to refresh.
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
	
	/**
	 * Binds the list view to a new adapter and wires row taps. It is called from the load success
	 * callback.
	 */
	private void findView() {
		
		
		lvContact = (ListView) findViewById(R.id.lvContact);
		adapter = new ContactAdapter(this);
		lvContact.setAdapter(adapter);
		lvContact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				try {
					Intent intent=new Intent(MyCare.this, HaoYouInfoActivity.class);
					// Indexes fansja rather than fansja1, so the position maps correctly while a
					// filter is active.
					intent.putExtra("friendid", fansja.getJSONObject(position).getString("friendID"));
					intent.putExtra("ifcare", fansja.getJSONObject(position).getBoolean("ifattention"));
					
					startActivity(intent);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
		
	}

	/**
	 * Reads the enclosing activity's fansja on every call, so swapping that array and calling
	 * notifyDataSetChanged is enough to change what is shown.
	 */
	class ContactAdapter extends BaseAdapter {

		private Context mContext;

		public ContactAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {

			// The row count follows whichever array fansja currently points to.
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
			
			ViewHolder holder;
			if (convertView == null) {

				convertView = LayoutInflater.from(mContext).inflate(R.layout.contact_item_guanzhu, null);

				holder = new ViewHolder();
				holder.ivAvatar = (RoundImageView) convertView.findViewById(R.id.contactitem_avatar_iv);
				holder.tvNick = (TextView) convertView.findViewById(R.id.contactitem_nick);
				holder.guanzhuImageView=(ImageView) convertView.findViewById(R.id.yiguanzhu);
				holder.qianming=(TextView) convertView.findViewById(R.id.friendsign);
				holder.vimg=(ImageView) convertView.findViewById(R.id.vimg);
				convertView.setTag(holder);

			} else {

				holder = (ViewHolder) convertView.getTag();

			}

			try {
				// Tests for the key by searching the object's JSON text. When it is absent, the
				// text is cleared so a recycled row does not show another user's motto.
				if(fansja.getJSONObject(position).toString().contains("f_motto")){
					holder.qianming.setText(fansja.getJSONObject(position).getString("f_motto"));
				}else{
					holder.qianming.setText("");
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			try {
				// When f_defaulthead is absent, the avatar is not set and a recycled view keeps
				// its previous image.
				if(fansja.getJSONObject(position).toString().contains("f_defaulthead")){
				if(fansja.getJSONObject(position).getString("f_defaulthead").contains("/images/user/head"))
				{
					// 相对路径需要加上图片服务器地址
					imageLoader.displayImage("http://image.food-social.example"+fansja.getJSONObject(position).getString("f_defaulthead"), holder.ivAvatar, options);
				}
				else
				{
					imageLoader.displayImage(fansja.getJSONObject(position).getString("f_defaulthead"), holder.ivAvatar, options);
				}}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			try {
				// The badge image is shown for any f_vtype other than 1, for example 0 or 2. A
				// missing f_vtype throws and leaves the recycled visibility unchanged.
				if(fansja.getJSONObject(position).getInt("f_vtype")!=1){
					holder.vimg.setVisibility(View.VISIBLE);
				}else{
					holder.vimg.setVisibility(View.GONE);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			
			try {
				holder.tvNick.setText(fansja.getJSONObject(position).getString("f_nick"));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			try {
				// Button image reflects the current ifattention flag, so the toggle handlers only
				// need to update the flag and redraw.
				holder.guanzhuImageView.setImageResource(fansja.getJSONObject(position).getBoolean("ifattention") ? R.drawable.yiguanzhu_haoyou_bt : R.drawable.jiahaoyou);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			// Captures the row object as it was when the row was bound. The success callbacks
			// update this object, not whatever sits at that position later.
			final JSONObject item=fansja.optJSONObject(position);
			holder.guanzhuImageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						// The current flag chooses the action: followed rows send a cancel request
						// keyed by mem_friend, and unfollowed rows send an add request keyed by
						// friendID.
						if(fansja.getJSONObject(position).getBoolean("ifattention")){
						    RequestParams p=new RequestParams();
							try {
								
								// mem_friend is read as an int and sent as its decimal string.
								p.put("mem_friend", fansja.getJSONObject(position).getInt("mem_friend")+"");
								HttpUtil.get(juejiaourl, p, new JsonHttpResponseHandler(){


									@Override
									public void onSuccess(JSONObject response) {
										Toast.makeText(getApplication(), "取消关注成功", 2000).show();
										
											
											try {
												// The local flag changes only after the server
												// reports success, so a failed request leaves the
												// button unchanged.
												item.put("ifattention", false);
											} catch (JSONException e) {
												e.printStackTrace();
											}
											// Redraws so getView picks the add-follow image from
											// the updated flag.
											ContactAdapter.this.notifyDataSetChanged();
											
											
										}
									
									
									@Override
									public void onFailure(Throwable e, JSONObject errorResponse) {
										Toast.makeText(getApplication(), "取消关注失败", 2000).show();
									}
										
										
								});
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							
						}else{
							RequestParams p=new RequestParams();
							// The add request identifies the target by friendID rather than the
							// mem_friend value that the cancel request uses.
							p.put("friend_userID",fansja.getJSONObject(position).getString("friendID")+"");
							HttpUtil.get(jiahaoyouurl, p,new JsonHttpResponseHandler(){

								

								@Override
								public void onSuccess(JSONObject response) {
									Toast.makeText(getApplication(), "关注成功", 2000).show();
									
									try {
										// This branch defines no failure handler, so a failed
										// follow shows no message and leaves the flag false.
										item.put("ifattention", true);
									} catch (JSONException e) {
										e.printStackTrace();
									}
									ContactAdapter.this.notifyDataSetChanged();
								
								}
									
									
								}
								);
							}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
			});

			return convertView;
		}

	
		class ViewHolder {
			RoundImageView ivAvatar;
			TextView tvNick,qianming;
			ImageView guanzhuImageView,vimg;
		}

	}//adapapter
	
	public void isguanxi(String userid){
	}
	
	/**
	 * Builds an initial-letter string: each char above 128 becomes the uppercase first letter of
	 * its first pinyin reading, and every other char is kept unchanged. For example, "张a" gives
	 * "Za".
	 */
	public static String converterToFirstSpell(String chines){
        String pinyinName = "";
        char[] nameChar = chines.toCharArray();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (int i = 0; i < nameChar.length; i++) {
        	
            // Chars 0 to 128 are treated as plain ASCII and copied unchanged.
            if (nameChar[i] > 128) {
                try {
                    // Tone is dropped and case is set to upper by the format, so only the leading
                    // letter of the first reading is appended; for 张 that is "ZHANG", giving 'Z'.
                    pinyinName += PinyinHelper.toHanyuPinyinStringArray(nameChar[i], defaultFormat)[0].charAt(0);
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            }else{
                pinyinName += nameChar[i];
            }
        }
        return pinyinName;
    }
}
