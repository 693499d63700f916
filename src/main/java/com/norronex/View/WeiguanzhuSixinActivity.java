package com.norronex.View;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lebangmeishi.R;
import com.norronex.nettools.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 未关注的用户的私信列表
public class WeiguanzhuSixinActivity extends SwipeBackActivity {
	ListView sixinlist;
	
	String weiguanzhusixinURL = "http://app.foodguide.example/index.do?method=LB.MemberCenter.MemberFriend.NoReadPrivateLetter";  // 未读私信列表的URL
	String querenweidusixinURL ="http://app.foodguide.example/index.do?method=LB.MemberCenter.MemberFriend.ConfirmLook&type=private";
	String querenchecksixinURL = "http://app.foodguide.example/index.do?method=LB.MemberCenter.MemberFriend.ConfirmLook";// 确定查看了私信后请求的URL

	
	private LinearLayout backll;   //返回按钮
	JSONArray sixinja;
	MyAdapter adapter;
	private RelativeLayout wusixinLayout;//没有私信的提示页面
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weiguanzhusixin);
		
		backll = (LinearLayout) findViewById(R.id.backll);
		wusixinLayout = (RelativeLayout) findViewById(R.id.wusixinrl);
		
		adapter = new MyAdapter();
		sixinlist = (ListView) findViewById(R.id.weiguanzhusixinlistview);
		RequestParams params = new RequestParams();
		params.put("page_no", "1");
		params.put("page_size", "10");
		HttpUtil.get(weiguanzhusixinURL, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				response.toString();
				try {
					sixinja = response.getJSONObject("info").getJSONArray("items");
					if (sixinja.length()!=0) {
						wusixinLayout.setVisibility(View.GONE);
					}
					sixinlist.setAdapter(adapter);//将私信显示出来
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		

		backll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				WeiguanzhuSixinActivity.this.finish();
			}
		});
		
		sixinlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
				RequestParams params = new RequestParams();
				try {
					params.put("type", new StringBuilder(String.valueOf(sixinja.getJSONObject(position).getInt("type"))).toString());
					params.put("mf_id", new StringBuilder(String.valueOf(sixinja.getJSONObject(position).getInt("mf_id"))).toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				HttpUtil.get(querenchecksixinURL, params,  new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						response.toString();
						
					}
				});
				
				Intent intent = new Intent(WeiguanzhuSixinActivity.this,SiXinDetailActivity.class);
				
				try {
					intent.putExtra("friendid", sixinja.getJSONObject(position).getString("userID"));// 好友的用户Id
					intent.putExtra("nick", sixinja.getJSONObject(position).getString("friend_nick"));	
					intent.putExtra("mfid", sixinja.getJSONObject(position).getInt("mf_id"));// 私信Id
					intent.putExtra("type", "news");
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
		
	}// oncreat方法的截止括号
	
	
class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return sixinja.length();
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
		public View getView(final int position, View arg1, ViewGroup arg2) {
			View v = arg1;
			ViewHolder viewHolder = null;
			if(null == v){
				v = getLayoutInflater().inflate(R.layout.weiguanzhusixinlistitem, null);
				viewHolder = new ViewHolder();
				viewHolder.sixinhead = (ImageView) v.findViewById(R.id.sixinhead);
				viewHolder.jiav = (ImageView) v.findViewById(R.id.vimg);
				viewHolder.sixinname = (TextView) v.findViewById(R.id.sixinname);
				viewHolder.sixintime = (TextView) v.findViewById(R.id.sixintime);
				viewHolder.sixinneirong = (TextView) v.findViewById(R.id.sixinneirong);
				
				v.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)v.getTag();
			}
			
			try {
				viewHolder.sixinname.setText(sixinja.getJSONObject(position).getString("friend_nick"));
				viewHolder.sixintime.setText(sixinja.getJSONObject(position).getString("createDate"));
				viewHolder.sixinneirong.setText(sixinja.getJSONObject(position).getString("letter"));
				
				if (sixinja.getJSONObject(position).getInt("vtype") != 1) {
					viewHolder.jiav.setVisibility(View.VISIBLE);
				}else{
					viewHolder.jiav.setVisibility(View.GONE);
				}
				
				
				if (sixinja.getJSONObject(position).toString().contains("defaulthead")) {
					// 相对路径的头像需要补全图片服务器地址
					if (sixinja.getJSONObject(position).getString("defaulthead").contains("/images/user/head")) {
						imageLoader.displayImage("http://image.foodguide.example" + sixinja.getJSONObject(position).getString("defaulthead"),viewHolder.sixinhead, options);
					} else {
						imageLoader.displayImage(sixinja.getJSONObject(position).getString("defaulthead"),viewHolder.sixinhead, options);
					}
				} else {
					viewHolder.sixinhead.setImageResource(R.drawable.yangmi);	
				}
				
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			viewHolder.sixinhead.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(WeiguanzhuSixinActivity.this,HaoYouInfoActivity.class);
					try {
						intent.putExtra("friendid", sixinja.getJSONObject(position).getString("friend_userID"));// 好友的ID
						startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			});
			

			return v;
		}
		
}
	
class ViewHolder{
	ImageView sixinhead;
	ImageView jiav;// 加V
	TextView sixinname;
	TextView sixintime;
	TextView sixinneirong;
}
	

}
