/*
 * Shows the list of accounts that another user follows, with a nickname search box and a follow
 * toggle on each row that reflects the signed-in user's own relation to that account. onCreate
 * reads the signed-in id from SharedPreferences and the viewed user's id from the Intent, then
 * requests the list asynchronously. On success the array is stored in fansja1 and fansja, and
 * findView binds a ContactAdapter that reads fansja through the outer class. The text watcher
 * rebuilds fansja from fansja1 on each change and refreshes the adapter. Each row binding queries
 * the relation endpoint to pick its icon, and a tap queries it again before cancelling or adding
 * the follow.
 */
package com.norronex.View;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//做成了一个滑动返回页面
public class HisCare extends SwipeBackActivity{
	//屏幕宽高
	private int screenHeight;
	private int screenWidth;
	 /**
	  * Endpoint for the viewed user's followed accounts; page_no, page_size and friend_userID are
	  * sent as query parameters.
	  */
	 private String guanzhuurl="http://app.foodsite.example/index.do?method=LB.MemberCenter.MemberFriend.GetFriendAttensList";
	 private String jiahaoyouurl="http://app.foodsite.example/index.do?method=LB.MemberCenter.MemberFriend.addAttens";
	 private String juejiaourl="http://app.foodsite.example/index.do?method=LB.MemberCenter.MemberFriend.cancelAttens";
	 /**
	  * Relation endpoint: its info object carries ifattens, whether the signed-in user follows
	  * friend_userID, and mf_id, which the cancel request needs.
	  */
	 private String panduanguanxiURL="http://app.foodsite.example/index.do?method=LB.MemberCenter.MemberFriend.GetOtherAndMemRelate";
	 /**
	  * Stays 1, because nothing in this class advances it.
	  */
	 int page=1;
	 boolean flag=true;
	 private  WindowManager mWindowManager;
	 SharedPreferences sp=null;
	 //点击用户查看该用户的全部信息在这里带这个参数
	 private String userid,myuserid;
	 //搜索搞得东西
	 private ClearEditText mClearEditText;
	 /**
	  * fansja1 holds the full server list and is not changed after loading; fansja is what the
	  * adapter shows, either the same array or a filtered copy.
	  */
	 private JSONArray fansja1,fansja;
		
		//列表
     ListView lvContact;

     //adapter
     ContactAdapter  adapter;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.hiscare);
			 //取得屏幕宽高
			 WindowManager wm = getWindowManager();
			 Display d = wm.getDefaultDisplay();
			 screenWidth = d.getWidth();
			 screenHeight=d.getHeight();
			//先取得保存在sp里面的信息 是我自己的userid
			sp = getSharedPreferences("userid", 0);
			// Falls back to an empty string when nothing is stored under myid.
			myuserid=sp.getString("myid", "");
			
			//点击用户查看该用户的全部信息在这里带这个参数
			Intent it=getIntent();
			userid=it.getStringExtra("userid");
		 
			//有了userid这个唯一的参数后得到他关注的人的信息
			params=new RequestParams();
			//加上页数参数
			params.put("page_no",page+"");
			//每页条数
			params.put("page_size", "200");
			// Asks for page 1 with a page size of 200 for the account named in the Intent.
			params.put("friend_userID",userid);
			// The request is asynchronous, so onCreate carries on and the list and adapter only
			// exist once onSuccess has run.
			HttpUtil.get(guanzhuurl,params, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					response.toString();
					try {
						
						// Both arrays are set before findView builds the adapter, because the
						// adapter's getCount reads fansja.
						fansja1=response.getJSONObject("info").getJSONArray("attentions");
							fansja=fansja1;
						 findView();
				 
					
					} catch (JSONException e) {
						// If info or attentions is missing, fansja1 stays null and no adapter is
						// built, so the search box keeps returning early.
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(Throwable arg0,
						org.json.JSONObject arg1) {
					super.onFailure(arg0, arg1);
						Toast.makeText(getApplication(), "请求失败", 1000).show();
				
				}
			});
			mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	        mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
	        
	        backll=(LinearLayout)findViewById(R.id.backll);
	        backll.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					HisCare.this.finish();
				}
			});
	        /** ClearEditText添加TextChangeListener */
	        mClearEditText.addTextChangedListener(new TextWatcher() {
	 
	            @Override
	            public void onTextChanged(CharSequence s, int start, int before,
	                    int count) {
	            	//列表还没加载出来时不做过滤
	            	if(fansja1==null){
	            		return;
	            	}
	            	// pp is the next free index in the filtered array, so matches are packed from
	            	// 0 without gaps.
	            	int pp=0;
	            	try {
						// A fresh empty array on each change, so earlier filter results never
						// accumulate.
						fansja=new JSONArray("[]");
					} catch (JSONException e) {
						e.printStackTrace();
					}
	            	String tempName= s.toString();
	     	         //查询的时候如果搜索框变为空字符
	     	        if(tempName.trim().equals("")){
	     	      	// Blank or whitespace-only input restores the full list by pointing fansja
	     	      	// back at fansja1 instead of copying it.
	     	      	fansja=fansja1;
	     	         }else{
	     	        
	     	        	// Matching is a case-sensitive substring test on f_nick: with nicks ab, bc
	     	        	// and cd and the text b, fansja becomes [ab, bc]; an entry without f_nick
	     	        	// is skipped after logging the exception.
	     	        	for(int j=0;j<fansja1.length();j++){
	     	        		try {
	     	        			//如果搜索框里的内容包含在原来接口返回的jsonarray里面有的话
	     	        			if(fansja1.getJSONObject(j).getString("f_nick").contains(tempName)){
	     	        				//把他全部放到新的json数组之中去
	     	        				fansja.put(pp++, fansja1.getJSONObject(j));
								}
	     						
	     					} catch (JSONException e) {
	     						e.printStackTrace();
	     					}
	     	        		
	     	        	}
	     	         }
	            	 // adapter is non-null here, since fansja1 is only set in the success callback
	            	 // that then calls findView.
	            	 adapter.notifyDataSetChanged();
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
		private LinearLayout backll;
		String items[];
		/**
		 * Returns a new array one slot longer than arr with str in the last slot; arr's elements
		 * are not copied, so the earlier slots are null.
		 */
		private static String[] insert(String[] arr, String str)  
	    {  
	        int size = arr.length;  
	        String tmp[] = new String[size + 1];  
	        tmp[size] = str;  
	        return tmp;  
	    }  
		 /**
		 * 找到控件执行操作
		 */
		 RequestParams params;
		   /**
		    * Binds a new ContactAdapter to the list view on each successful load.
		    */
		   private void findView() {
		    lvContact =(ListView)findViewById(R.id.lvContact);  
			 adapter= new ContactAdapter(HisCare.this);
		
		    lvContact.setAdapter(adapter);
		   
		   }
		
		class ContactAdapter extends BaseAdapter
		{

		    private Context mContext;

		    public ContactAdapter(Context context)
		    {
		        mContext = context;
		    }

		    /**
		     * 获取联系人数目
		     */
		    public int getCount()
		    {
		    // Counts the array currently shown, so after filtering the list shrinks to the
		    // matches.
		    return fansja.length();
		    }

		    /**
		     * 获取某项
		     */
		    public Object getItem(int position)
		    {
		        return null;
		    }

		    /**
		     * 获取某项Id
		     */
		    public long getItemId(int position)
		    {
		        // The row position doubles as its id.
		        return position;
		    }

		    /**
		     * 获取View
		     */
			public View getView(final int position, View convertView, ViewGroup parent)
		    {
		        ViewHolder holder;

		        // 优化setTag，内存中只保留屏幕大小的对象数

		        if (convertView == null)
		        {
		            // Inflated only when there is no view to reuse; the holder stored as the tag
		            // saves repeated findViewById calls on recycled rows.
		            convertView = LayoutInflater.from(mContext).inflate(R.layout.contact_item_guanzhu, null);
		           
		            holder = new ViewHolder();
		            
		            holder.ivAvatar = (RoundImageView)convertView.findViewById(R.id.contactitem_avatar_iv);
		            holder.tvNick = (TextView)convertView.findViewById(R.id.contactitem_nick);
		          
		            holder.guanzhuImageView=(ImageView)convertView.findViewById(R.id.yiguanzhu);
		            holder.vimg=(ImageView)convertView.findViewById(R.id.vimg);
		            convertView.setTag(holder);
		        }
		        else
		        {
		            holder = (ViewHolder)convertView.getTag();
		        }
		            //注意这里还要判断下我是不是和uu相关系
		        	RequestParams params=new RequestParams();
		        	try {
		        		// Every binding of a row sends its own relation request, so scrolling back
		        		// over a row asks the server again.
		        		final String friendID=fansja.getJSONObject(position).getString("friendID");
		        		params.put("friend_userID",friendID);
		        		// The callback may finish after the row has scrolled, so it writes to the
		        		// holder captured here, and skips the update once that holder shows
		        		// another account.
		        		final ViewHolder finalholder= holder;
		        		finalholder.guanzhuImageView.setTag(friendID);
		        	  HttpUtil.get(panduanguanxiURL, params,new JsonHttpResponseHandler(){
		        		  
		        		  @Override
		        		  public void onSuccess(JSONObject response) {
		        				super.onSuccess(response);
		        				response.toString();
		        				if(!friendID.equals(finalholder.guanzhuImageView.getTag())){
		        					return;
		        				}
		        				try {
									// The icon reflects the signed-in user's relation to this
									// account, not the viewed user's; until the reply arrives, a
									// reused row keeps the icon of the account it showed before.
									if(response.getJSONObject("info").getBoolean("ifattens")==true){
									finalholder.guanzhuImageView.setImageResource(R.drawable.yiguanzhu_haoyou_bt);
									}else if(response.getJSONObject("info").getBoolean("ifattens")==false){
										finalholder.guanzhuImageView.setImageResource(R.drawable.jiaguanzhu_haoyou_bt);
									}
								
								} catch (JSONException e) {
									e.printStackTrace();
								}
		        		  }
		        	  });


					} catch (JSONException e) {
						e.printStackTrace();
					}
		        	
                //如果他关注的人是我自己  不显示关注icon
                try {
					// A followed account that is the signed-in user gets no follow button; every
					// other row, including a reused one, shows it again.
					if(fansja.getJSONObject(position).getString("friendID").equals(myuserid)){
                    	holder.guanzhuImageView.setVisibility(View.GONE);
                    }else{
                    	holder.guanzhuImageView.setVisibility(View.VISIBLE);
                    }
				} catch (JSONException e) {
					e.printStackTrace();
				}

		        try {
					// Rows whose JSON has no f_defaulthead key fall back to a bundled avatar;
					// otherwise a path under /images/user/head is joined onto the image host.
					if(!fansja.getJSONObject(position).toString().contains("f_defaulthead")){
					holder.ivAvatar.setImageResource(R.drawable.yangmi);
					}else{
						// For example a value of /images/user/head/a.jpg is loaded from the image
						// host followed by that path, while a value without that segment goes to
						// the loader unchanged.
						if(fansja.getJSONObject(position).getString("f_defaulthead").contains("/images/user/head")){
							imageLoader.displayImage("http://image.foodsite.example"+fansja.getJSONObject(position).getString("f_defaulthead"), holder.ivAvatar,options);
							}else{
								imageLoader.displayImage(fansja.getJSONObject(position).getString("f_defaulthead"), holder.ivAvatar,options);
							}
					}
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
		        try {
		        	// f_vtype equal to 1 hides the vimg badge and any other value shows it; a
		        	// missing f_vtype leaves the badge as the reused row had it.
		        	if(fansja.getJSONObject(position).getInt("f_vtype")==1){
						holder.vimg.setVisibility(View.GONE);
					}else{
						holder.vimg.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
		        
		        
		       
		        // A new listener replaces the old one on each bind, so position always matches the
		        // account now shown.
		        convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent it = new Intent(HisCare.this,HaoYouInfoActivity.class);
						
						try {
							it.putExtra("friendid",fansja.getJSONObject(position).getString("friendID"));
							// The detail screen gets the ifattention flag stored in the list
							// entry, not the result of the relation query.
							it.putExtra("ifcare",fansja.getJSONObject(position).getBoolean("ifattention"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					
						startActivity(it);
					}
				});
		        
		        //昵称
		        try {
					holder.tvNick.setText(fansja.getJSONObject(position).getString("f_nick")+"");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
		       // Captured so the click callbacks can write to the holder this row had when it was
		       // bound.
		       final ViewHolder holder1= holder;
		      holder.guanzhuImageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//先查关系：已关注则取消关注，否则加关注
		        	RequestParams params=new RequestParams();
		        	// The relation is queried again at tap time instead of trusting the icon, so
		        	// the toggle acts on the server's current state.
		        	try {
		        		final String friendID=fansja.getJSONObject(position).getString("friendID");
		        		params.put("friend_userID",friendID);
		        		final ViewHolder finalholder= holder1;
		        	  HttpUtil.get(panduanguanxiURL, params,new JsonHttpResponseHandler(){
		        		  
		        		  @Override
		        		  public void onSuccess(JSONObject response) {
		        				super.onSuccess(response);
		        				response.toString();
		        				try {
									if(response.getJSONObject("info").getBoolean("ifattens")==true){
									RequestParams params=new RequestParams();
									
									// The mf_id from the relation reply, sent as mem_friend,
									// identifies the follow record to cancel.
									params.put("mem_friend",response.getJSONObject("info").getInt("mf_id")+"");
									  HttpUtil.get(juejiaourl, params,new JsonHttpResponseHandler(){
		        				            @Override
		        				            public void onSuccess(JSONObject response) {
		        				            	 // The icon only changes after the server confirms,
		        				            	 // and a failed request leaves it as it was. It is
		        				            	 // left alone once the row shows another account.
		        				            	 if(friendID.equals(finalholder.guanzhuImageView.getTag())){
		        				            	 	finalholder.guanzhuImageView.setImageResource(R.drawable.jiaguanzhu_haoyou_bt);
		        				            	 }
		        		        	
		        				            	 Toast.makeText(getApplication(), "取消关注成功", 1000).show();
		        				            }
		        		        		  
		        		        	  });
									}else if(response.getJSONObject("info").getBoolean("ifattens")==false){
										RequestParams params=new RequestParams();
										
										// Adding a follow sends the account id itself rather than
										// a relation id; its icon also changes only after a
										// successful reply.
										params.put("friend_userID",fansja.getJSONObject(position).getString("friendID")+"");
										  HttpUtil.get(jiahaoyouurl, params,new JsonHttpResponseHandler(){
			        				            @Override
			        				            public void onSuccess(JSONObject response) {
			        				            	Toast.makeText(getApplication(), "关注成功", 1000).show();
			        				            	if(friendID.equals(finalholder.guanzhuImageView.getTag())){
			        				            		finalholder.guanzhuImageView.setImageResource(R.drawable.yiguanzhu_haoyou_bt);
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

		    class ViewHolder
		    {
		        RoundImageView ivAvatar;
		       
		     
		        /**
		         * Follow toggle; its tag holds the friendID last bound to the row, which the
		         * asynchronous callbacks compare before changing the icon.
		         */
		        ImageView guanzhuImageView;
		        ImageView vimg;
		        TextView tvNick;
		        TextView tvCatalog;
		    }
    }
		
}
