/*
 * Chat screen for the private-message thread with one friend. onCreate reads the own user ID from
 * SharedPreferences, and the friend ID, mfid and nickname from the Intent. It then loads the first
 * page of history into chatja (raw items) and chatlist (message texts in display order), and
 * derives both avatar URLs from it. The send button shows the text at once and posts it either as
 * a new message or as a reply, chosen by isfirst. Pull-to-refresh asks for the next page (count)
 * and puts the older letters before the shown ones. MychatAdapter maps each list position back to
 * a chatja item to pick the side, avatar and time label.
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
import android.widget.Toast;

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

/**
 * @ClassName: SiXinDetailActivity
 * @Description: 点击每条私信跳转后的界面（聊天界面）
 */

public class SiXinDetailActivity extends SwipeBackActivity {
	private TextView nick;
	private LinearLayout backll;
	private ImageView send;
	private EditText chatet;
	/**
	 * Empty string when no "myid" has been stored, so no item will match it as one of our own.
	 */
	String myuserid;
	String type;
	SharedPreferences sp = null;
	
	private MyListView chatliListView;// 自定义listview

	// 请求数据的主网络接口
	private String checksixinrecordURL = "http://app.sample-host.example/index.do?method=LB.MemberCenter.MemberFriend.MemberFriednLetter";// 私信历史记录接口
	private String fasongsixinURL = "http://app.sample-host.example/index.do?method=LB.MemberCenter.MemberFriend.SendMessageMem";
	private String replysixinURL = "http://app.sample-host.example/index.do?method=LB.MemberCenter.MemberFriend.ReplyMessageMem";
	// request返回结果信息（可复用）
	private JSONArray chatja = new JSONArray();
	/**
	 * Texts in display order, oldest first; locally sent messages are appended at the end. The
	 * adapter holds this same list object, so changes show up on notifyDataSetChanged.
	 */
	private List<String> chatlist = new ArrayList<String>();

	private String friendid;// 好友ID
	/**
	 * Replaced by the mf_id of the first item of every page loaded. It keys both the history
	 * requests and the replies.
	 */
	private int mfid;// 获取的mfid
	/**
	 * Cleared only once a history page returns at least one item. After that, sending uses the
	 * reply endpoint instead of the new-message endpoint.
	 */
	boolean isfirst = true;// 是否还没有私信记录
	// holder
	private ViewHolder holder = null;

	private MychatAdapter adapter;// 自定义adapter
	private String myhead;// 我的头像
	private String hishead;// TA的头像

	/**
	 * Next page number to request. Each successful page load increments it.
	 */
	int count = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sixinliaotian);
		backll = (LinearLayout) findViewById(R.id.backll);
		sp = getSharedPreferences("userid", Context.MODE_PRIVATE);
		myuserid = sp.getString("myid", "");
		chatliListView = (MyListView) findViewById(R.id.chatlist);
		send = (ImageView) findViewById(R.id.send);
		Intent intent = getIntent();
		friendid = intent.getStringExtra("friendid");
		mfid = intent.getIntExtra("mfid", 0);
		chatet = (EditText) findViewById(R.id.chatet);
		nick = (TextView) findViewById(R.id.nick);
		nick.setText(intent.getStringExtra("nick"));
		backll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no history yet, the message starts a thread addressed by friend_userID;
				// otherwise it replies to the thread identified by mfid.
				if (isfirst == true) {
					if (!chatet.getText().toString().equals("")) {
						// The text is shown before any request is made, and a fresh adapter is
						// bound each time. The scroll to size-1 keeps the newest message visible.
						chatlist.add(chatet.getText().toString());
						adapter = new MychatAdapter(SiXinDetailActivity.this,
								chatlist);
						chatliListView.setAdapter(adapter);
						chatliListView.setSelection(chatlist.size() - 1);
						RequestParams params = new RequestParams();
						params.put("friend_userID", friendid);
						params.put("message", chatet.getText().toString());
						// The handler overrides nothing, so the response has no effect on the
						// screen.
						HttpUtil.get(fasongsixinURL, params,
								new JsonHttpResponseHandler() {
								});
						// The input is cleared only when it was non-empty; the reply branch clears
						// it unconditionally at the end.
						chatet.setText("");
					}
					;

				} else {
					if (!chatet.getText().toString().equals("")) {
						chatlist.add(chatet.getText().toString());
						adapter = new MychatAdapter(SiXinDetailActivity.this,
								chatlist);
						chatliListView.setAdapter(adapter);
						chatliListView.setSelection(chatlist.size() - 1);
						RequestParams params = new RequestParams();
						params.put("mf_id", mfid + "");
						params.put("reply", chatet.getText().toString());
						HttpUtil.get(replysixinURL, params,
								new JsonHttpResponseHandler() {

									// 回复成功后再请求私信记录
									@Override
									public void onSuccess(JSONObject response) {
										// Re-requests history with the same reply params (mf_id
										// and reply); its handler overrides nothing, so the result
										// is not used.
										HttpUtil.get(checksixinrecordURL,
												params,
												new JsonHttpResponseHandler() {
												});

									}

								});
						;

					}
					;

					chatet.setText("");

				}
			}
		});
		// 请求获取数据
		final int requestedPage = count;
		// The first load snapshots count (1 here), so page 1 is requested with 10 items per page.
		RequestParams params = new RequestParams();
		params.put("mf_id", mfid + "");
		params.put("page_no", requestedPage + "");
		params.put("page_size", "10");
		HttpUtil.get(checksixinrecordURL, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						// Drops this response if another load has already advanced count, so the
						// same page is not applied twice.
						if (requestedPage != count) {
							return;
						}
						try {
							response.toString();

							// Expects info.items. A missing key throws JSONException, which is
							// caught below and leaves the list and adapter untouched.
							chatja = response.getJSONObject("info")
									.getJSONArray("items");
							// The first item not sent by us supplies the friend's avatar. The key
							// test searches the item's JSON text. For example, defaulthead
							// "/images/user/head/a.png" gets the image host prefixed, other values
							// are used as is, and a missing key gives "".
							for (int i = 0; i < chatja.length(); i++) {// 获取好友头像
								if (chatja
										.getJSONObject(i)
										.getString("userID")
										.equals(myuserid)) {// 排除自己的ID

									continue;

								} else {
									if (chatja.getJSONObject(i).toString()
											.contains("defaulthead")) {
										if (chatja
												.getJSONObject(i)
												.getString("defaulthead")
												.contains(
														"/images/user/head")) {
											hishead = "http://image.sample-host.example"
													+ chatja
															.getJSONObject(i)
															.getString(
																	"defaulthead");
										} else {
											hishead = chatja
													.getJSONObject(i)
													.getString("defaulthead");
										}

									} else {
										hishead = "";
									}

									break;
								}

							}
							// Same rule for our own avatar, taken from the first item with our
							// userID. If the page has none of ours, myhead keeps its previous
							// value.
							for (int i = 0; i < chatja.length(); i++) {// 获取自己头像
								if (chatja
										.getJSONObject(i)
										.getString("userID")
										.equals(myuserid)) {

									if (chatja.getJSONObject(i).toString()
											.contains("defaulthead")) {
										if (chatja
												.getJSONObject(i)
												.getString("defaulthead")
												.contains(
														"/images/user/head")) {
											myhead = "http://image.sample-host.example"
													+ chatja
															.getJSONObject(i)
															.getString(
																	"defaulthead");
										} else {
											myhead = chatja
													.getJSONObject(i)
													.getString("defaulthead");
										}

									} else {
										myhead = "";
									}
									break;

								} else {
									continue;

								}

							}
							chatja.toString();
							if (chatja.length() != 0) {
								isfirst = false;
							}
							// count advances before the mf_id read. An empty page therefore throws
							// at the next line after bumping count, and no adapter is bound.
							count++;
							mfid = chatja.getJSONObject(0).getInt("mf_id");
							// Items are added in reverse array order. The adapter's index
							// chatja.length() - position - 1 undoes this mapping.
							for (int i = chatja.length() - 1; i >= 0; i--) {

								chatlist.add(chatja.getJSONObject(i).getString(
										"letter"));

							}
							adapter = new MychatAdapter(
									SiXinDetailActivity.this, chatlist);
							chatliListView.setAdapter(adapter);

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

		// Pull-to-refresh loads older pages using the current count and mfid.
		chatliListView.setonRefreshListener(new MyListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// 请求接口数据

				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						try {
							// A one-second pause on the background thread; the request itself is
							// issued from onPostExecute on the UI thread.
							Thread.sleep(1000);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						super.onPostExecute(result);
						// 在这里获取请求数据, 重新拼装数据
						final int requestedPage = count;
						RequestParams params = new RequestParams();
						params.put("mf_id", mfid + "");
						params.put("page_no", requestedPage + "");
						params.put("page_size", "10");
						HttpUtil.get(checksixinrecordURL, params,
								new JsonHttpResponseHandler() {

									@Override
									public void onSuccess(JSONObject response) {

										super.onSuccess(response);
										if (requestedPage != count) {
											return;
										}
										try {
											response.toString();
											// 返回的新的部分json
											JSONArray tempja = response
													.getJSONObject("info")
													.getJSONArray("items");
											// New items go after the existing ones in chatja,
											// while their letters go before the existing ones in
											// chatlist, which keeps the adapter's index mapping
											// valid. Example: chatja [a0,a1] with chatlist
											// [a1,a0], plus page [b0,b1], gives chatja
											// [a0,a1,b0,b1] and chatlist [b1,b0,a1,a0]. Position 0
											// then maps to index 3, which is b1.
											int lenth = chatja.length();
											for (int i = 0; i < tempja
													.length(); i++) {

												chatja.put(i + lenth,
														tempja.getJSONObject(i));

											}
											count++;
											mfid = tempja.getJSONObject(0)
													.getInt("mf_id");
											List<String> mylist = new ArrayList<String>();
											List<String> yuanlist = new ArrayList<String>();
											
											// Copies the shown texts aside, clears the list, then
											// refills it with the reversed older page followed by
											// the saved texts. This keeps the list object the
											// adapter holds.
											for(int i=0;i<chatlist.size();i++){
												yuanlist.add(chatlist.get(i));
												
											}
											chatlist.clear();
											
											for (int i = tempja.length() - 1; i >= 0; i--) {

												mylist.add(tempja
														.getJSONObject(i)
														.getString("letter"));

											}
											for(int i=0;i<mylist.size();i++){
												chatlist.add(mylist.get(i));
												
											}
											for(int i=0;i<yuanlist.size();i++){
												chatlist.add(yuanlist.get(i));
												
											}

											// The first load may have bound no adapter (for an
											// empty page), so one is created here before
											// notifying.
											if (adapter == null) {
												adapter = new MychatAdapter(
														SiXinDetailActivity.this, chatlist);
												chatliListView.setAdapter(adapter);
											}
											adapter.notifyDataSetChanged();
											mylist.clear();
											yuanlist.clear();
											
										} catch (JSONException e) {
											e.printStackTrace();
										}

									}
								});
						// Runs right after the request is issued, before its response arrives; the
						// response handler notifies again itself.
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						chatliListView.onRefreshComplete();
					}

				}.execute(null, null, null);

			}

		});
	}

	/**
	 * @ClassName: MychatAdapter
	 * @Description: 聊天内容适配器
	 */
	class MychatAdapter extends BaseAdapter {
		private Context mContext;
		private List<String> list;

		/**
		 * Keeps a reference to the caller's list, not a copy, so later edits to chatlist are what
		 * it displays.
		 */
		public MychatAdapter(Context mContext, List<String> list) {
			this.mContext = mContext;
			this.list = list;
		}

		/**
		 * Leaves list unset; getCount needs a list to size.
		 */
		public MychatAdapter() {
		}

		@Override
		public int getCount() {
			return list.size();

		}

		@Override
		public Object getItem(int position) {

			// Always null; rows are built from list and chatja directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled through the ViewHolder tag. The holder field is shared by the activity
		 * and reassigned on every call.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.chatlistitem, null);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.rl1 = (RelativeLayout) convertView.findViewById(R.id.rl1);
				holder.rl2 = (RelativeLayout) convertView.findViewById(R.id.rl2);
				holder.head1 = (RoundImageView) convertView
						.findViewById(R.id.chathead1);
				holder.head2 = (RoundImageView) convertView
						.findViewById(R.id.chathead2);
				holder.text1 = (TextView) convertView.findViewById(R.id.text1);
				holder.text2 = (TextView) convertView.findViewById(R.id.text2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 显示私信的发送时间
			try {
				// The row's time comes from chatja at length - position - 1. For a locally sent
				// row the index is negative, so getJSONObject throws, the catch at the end skips
				// the label, and the else branch below sets "刚刚".
				SimpleDateFormat tempDate = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				// The formatted result is discarded.
				tempDate.format(new java.util.Date()).toString();

				try {
					Date newstime = tempDate.parse(chatja.getJSONObject(
							chatja.length() - position - 1).getString(
							"createDate"));

					Date nowtime = new Date(System.currentTimeMillis());
					GregorianCalendar cal1 = new GregorianCalendar();
					GregorianCalendar cal2 = new GregorianCalendar();
					cal1.setTime(newstime);
					cal2.setTime(nowtime);
					// Age in whole seconds; anything under 60 is labelled "刚刚".
					long a = (cal2.getTimeInMillis() - cal1.getTimeInMillis()) / 1000;
					if (a < 60) {

						holder.time.setText("刚刚");

					} else {
						// Same day of month and same month (the year is not compared) gives "今天
						// H:mm". Minutes under 10 get a zero, e.g. 9:05, while hours are not
						// padded.
						if (newstime.getDate() == nowtime.getDate()
								&& newstime.getMonth() == nowtime.getMonth()) {
							if (newstime.getMinutes() < 10) {
								holder.time.setText("今天 " + newstime.getHours()
										+ ":0" + newstime.getMinutes());
							} else {
								holder.time.setText("今天 " + newstime.getHours()
										+ ":" + newstime.getMinutes());
							}

						} else if (newstime.getDate() == nowtime.getDate() - 1
								&& newstime.getMonth() == nowtime.getMonth()) {
							if (newstime.getMinutes() < 10) {
								holder.time.setText("昨天 " + newstime.getHours()
										+ ":0" + newstime.getMinutes());
							} else {
								holder.time.setText("昨天 " + newstime.getHours()
										+ ":" + newstime.getMinutes());
							}

						} else {
							// getMonth is zero-based, hence +1; for example March 7 shows as
							// "3月7日".
							holder.time
									.setText(newstime.getMonth() + 1 + "月"
											+ newstime.getDate() + "日");

						}
					}

				} catch (ParseException e) {
					e.printStackTrace();
				}

			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			try {
				// Rows backed by a chatja item go on the right with myhead when the sender's
				// userID is ours, and on the left with hishead otherwise.
				if (position <= chatja.length() - 1) {
					if (chatja
							.getJSONObject(chatja.length() - position - 1)
							.getString("userID")
							.equals(myuserid)) {

						holder.rl1.setVisibility(View.GONE);
						holder.rl2.setVisibility(View.VISIBLE);
						holder.text2.setText(list.get(position));
						imageLoader.displayImage(myhead, holder.head2, options);
					} else {
						holder.rl2.setVisibility(View.GONE);
						chatja.toString();
						holder.rl1.setVisibility(View.VISIBLE);
						imageLoader.displayImage(hishead, holder.head1, options);
						holder.text1.setText(list.get(position));
					}
				} else {

					// Rows past chatja are messages just sent from this screen: right side, own
					// avatar, labelled "刚刚".
					holder.rl1.setVisibility(View.GONE);
					holder.rl2.setVisibility(View.VISIBLE);
					holder.text2.setText(list.get(position));
					imageLoader.displayImage(myhead, holder.head2, options);
					// The format result is unused; only the fixed label below is shown.
					SimpleDateFormat sDateFormat = new SimpleDateFormat(
							"yyyy-MM-dd    hh:mm:ss");
					sDateFormat.format(new java.util.Date());
					holder.time.setText("刚刚");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return convertView;

		}

	}

	/**
	 * rl1 with head1 and text1 is the friend's left-hand bubble; rl2 with head2 and text2 is our
	 * right-hand bubble.
	 */
	class ViewHolder {
		// rl1代表left
		// rl2代表right
		RelativeLayout rl1, rl2;
		RoundImageView head1, head2;
		TextView text1, text2, time;

	}

}
