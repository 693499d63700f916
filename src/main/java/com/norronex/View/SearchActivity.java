/*
 * Runs the search screen: a two-page pager holding hot search words fetched from a server and the
 * locally stored search history, above one search field. Every way of searching (typing and
 * pressing Enter, tapping a hot word, tapping a history row) writes the query into etsearch and
 * then clicks searchtv, so onClick is the single path that saves history and starts
 * SearchResultActivity. History is one comma-joined string in SharedPreferences, written by
 * saveSearchHistory, cleared by deleteSearchHistory and reloaded into SearchAutoAdapter after each
 * change. onCreate must run init before searchtv and the delete footer get listeners, because both
 * use the adapter that init creates.
 */
package com.norronex.View;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lebangmeishi.R;
import com.norronex.nettools.HttpUtil;
import com.norronex.tools.ClearEditText;
import com.norronex.tools.MySearchVpAdapter;
import com.norronex.tools.SearchAutoAdapter;
import com.norronex.tools.SearchAutoData;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen activity that is also the click listener for searchtv and for any view SearchAutoAdapter
 * routes back here with a SearchAutoData tag.
 */
public class SearchActivity extends SwipeBackActivity implements OnClickListener {

	/**
	 * Clickable rows for the eight hot-word slots on the hot-search page, paired by number with
	 * remen1 to remen8; a row only gets a listener when the server returns a word for its slot.
	 */
	private RelativeLayout remenrl1, remenrl2, remenrl3, remenrl4, remenrl5,
			remenrl6, remenrl7, remenrl8;
	/**
	 * Container of the hot-word slots; the success callback makes it visible before parsing, so it
	 * shows even if parsing then fails.
	 */
	private LinearLayout resoull;
	private LinearLayout backll, hotsearchll, searchhistoryll;
	private ImageView backimg, qingkongimg, hongxian1, hongxian2;
	private TextView textViewback, searchtv, delhistory;
	private TextView remen1, remen2, remen3, remen4, remen5, remen6, remen7,
			remen8, textView1, textView2;
	/**
	 * Single source of the query text; every search path writes here first, which also fires the
	 * TextWatcher filter set up in init.
	 */
	private ClearEditText etsearch;
	/**
	 * Footer row of the history list, holding the delete-history button; inflated without a parent
	 * so init can attach it to the list.
	 */
	private View footview;
	/**
	 * Pager pages in display order: index 0 is view2 (hot searches) and index 1 is view1
	 * (history), matching the tab clicks and the colour switch in onPageSelected.
	 */
	private List<View> lists = new ArrayList<View>();
	private ViewPager viewPager;
	private MySearchVpAdapter myAdapter;
	private SearchAutoAdapter mSearchAutoAdapter;
	/**
	 * Hot-word array from the last successful response; the slot click listeners read it at click
	 * time, not when they were created.
	 */
	private JSONArray remenja;
	/**
	 * Used both as the SharedPreferences file name and as the key of the comma-joined history
	 * string inside it.
	 */
	public final static String SEARCH_HISTORY = "search_history";
	private ListView mAutoListView;
	private List<String> searchlist = new ArrayList<String>();
	/**
	 * Endpoint returning the hot search words, requested once per onCreate.
	 */
	private String remensousuoURL = "http://app.recipes.example/index.do?method=LB.Keywords.Get";

	/**
	 * Inflated pages for the pager; view1 hosts the history list and view2 the hot-word slots.
	 */
	View view1;
	View view2;
	/**
	 * Index of the page last selected, updated in onPageSelected.
	 */
	private int currentItem;

	/**
	 * Builds the screen: inflates both pager pages, wires the hot-word request, the Enter key, the
	 * pager tabs, back and delete actions, then calls init before giving searchtv its listener.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.search);

		// The pages are inflated with a null parent because the pager adapter, not this layout,
		// attaches them.
		LayoutInflater inflater = getLayoutInflater();
		view1 = inflater.inflate(R.layout.layout1, null);
		view2 = inflater.inflate(R.layout.layout2, null);
		footview = (View) inflater.inflate(R.layout.searchlistfootview, null);
		textView1 = (TextView) this.findViewById(R.id.text1);
		hotsearchll = (LinearLayout) this.findViewById(R.id.hotsearchll);
		searchhistoryll = (LinearLayout) this.findViewById(R.id.searchhistoryll);
		hongxian1 = (ImageView) this.findViewById(R.id.hongxian1);
		hongxian2 = (ImageView) this.findViewById(R.id.hongxian2);
		backll = (LinearLayout) this.findViewById(R.id.backll);
		textView2 = (TextView) this.findViewById(R.id.text2);
		searchtv = (TextView) this.findViewById(R.id.searchtv);

		// Slot views live inside the detached view2, so they are found through view2 rather than
		// the activity, which would not find them.
		resoull = (LinearLayout) view2.findViewById(R.id.resoull);
		remen1 = (TextView) view2.findViewById(R.id.remen1);
		remen2 = (TextView) view2.findViewById(R.id.remen2);
		remen3 = (TextView) view2.findViewById(R.id.remen3);
		remen4 = (TextView) view2.findViewById(R.id.remen4);
		remen5 = (TextView) view2.findViewById(R.id.remen5);
		remen6 = (TextView) view2.findViewById(R.id.remen6);
		remen7 = (TextView) view2.findViewById(R.id.remen7);
		remen8 = (TextView) view2.findViewById(R.id.remen8);
		remenrl1 = (RelativeLayout) view2.findViewById(R.id.remenrl1);
		remenrl2 = (RelativeLayout) view2.findViewById(R.id.remenrl2);
		remenrl3 = (RelativeLayout) view2.findViewById(R.id.remenrl3);
		remenrl4 = (RelativeLayout) view2.findViewById(R.id.remenrl4);
		remenrl5 = (RelativeLayout) view2.findViewById(R.id.remenrl5);
		remenrl6 = (RelativeLayout) view2.findViewById(R.id.remenrl6);
		remenrl7 = (RelativeLayout) view2.findViewById(R.id.remenrl7);
		remenrl8 = (RelativeLayout) view2.findViewById(R.id.remenrl8);
		etsearch = (ClearEditText) this.findViewById(R.id.searchet);
		// The delete button sits in the footer, so it is found through footview.
		delhistory = (TextView) footview.findViewById(R.id.delhistory);

		// Order matters: view2 first makes the hot-search page the initial page 0.
		lists.add(view2);
		lists.add(view1);

		// Asynchronous request; onCreate carries on at once and the slots are filled when the
		// response arrives.
		HttpUtil.get(remensousuoURL, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				response.toString();
				resoull.setVisibility(View.VISIBLE);
				try {
					// Expects an object whose "info" member holds a "search_words" array of
					// objects each carrying a "word" string; a missing member throws
					// JSONException, caught below, and leaves the slots untouched.
					remenja = response.getJSONObject("info").getJSONArray(
							"search_words");
					// Fills as many slots as the array has words, from slot 1 up; for example
					// three words set remen1 to remen3 and give listeners to remenrl1 to remenrl3,
					// leaving slots 4 to 8 without listeners.
					switch (remenja.length()) {
					case 1:
						remen1.setText(remenja.getJSONObject(0).getString(
								"word"));
						// Tapping a slot copies its word into the search field and then triggers
						// the same search path as tapping searchtv.
						remenrl1.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									etsearch.setText(remenja.getJSONObject(0)
											.getString("word"));
									searchtv.performClick();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
						break;
					case 2:
						remen1.setText(remenja.getJSONObject(0)
								.getString("word"));
						remen2.setText(remenja.getJSONObject(1)
								.getString("word"));
						remenrl1.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									etsearch.setText(remenja.getJSONObject(0)
											.getString("word"));
									searchtv.performClick();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
						remenrl2.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									etsearch.setText(remenja.getJSONObject(1)
											.getString("word"));
									searchtv.performClick();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
						break;
					case 3:
						remen1.setText(remenja.getJSONObject(0)
								.getString("word"));
						remen2.setText(remenja.getJSONObject(1)
								.getString("word"));
						remen3.setText(remenja.getJSONObject(2)
								.getString("word"));
						remenrl1.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									etsearch.setText(remenja.getJSONObject(0)
											.getString("word"));
									searchtv.performClick();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
						remenrl2.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									etsearch.setText(remenja.getJSONObject(1)
											.getString("word"));
									searchtv.performClick();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
						remenrl3.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									etsearch.setText(remenja.getJSONObject(2)
											.getString("word"));
									searchtv.performClick();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
						break;
					case 4:
						remen1.setText(remenja.getJSONObject(0)
								.getString("word"));
						remen2.setText(remenja.getJSONObject(1)
								.getString("word"));
						remen3.setText(remenja.getJSONObject(2)
								.getString("word"));
						remen4.setText(remenja.getJSONObject(3)
								.getString("word"));
						remenrl1.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									etsearch.setText(remenja.getJSONObject(0)
											.getString("word"));
									searchtv.performClick();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
						remenrl2.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									etsearch.setText(remenja.getJSONObject(1)
											.getString("word"));
									searchtv.performClick();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
						remenrl3.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									etsearch.setText(remenja.getJSONObject(2)
											.getString("word"));
									searchtv.performClick();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
						remenrl4.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									etsearch.setText(remenja.getJSONObject(3)
											.getString("word"));
									searchtv.performClick();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
					case 5:
						remen1.setText(remenja.getJSONObject(0)
								.getString("word"));
						remen2.setText(remenja.getJSONObject(1)
								.getString("word"));
						remen3.setText(remenja.getJSONObject(2)
								.getString("word"));
						remen4.setText(remenja.getJSONObject(3)
								.getString("word"));
						remen5.setText(remenja.getJSONObject(4)
								.getString("word"));
						remenrl1.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									etsearch.setText(remenja.getJSONObject(0)
											.getString("word"));
									searchtv.performClick();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
						remenrl2.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									etsearch.setText(remenja.getJSONObject(1)
											.getString("word"));
									searchtv.performClick();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
						remenrl3.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									etsearch.setText(remenja.getJSONObject(2)
											.getString("word"));
									searchtv.performClick();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
						remenrl4.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									etsearch.setText(remenja.getJSONObject(3)
											.getString("word"));
									searchtv.performClick();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
						remenrl5.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									etsearch.setText(remenja.getJSONObject(4)
											.getString("word"));
									searchtv.performClick();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
						break;
					// Six words: slots 1 to 6 are filled and made clickable.
					case 6:
						remen1.setText(remenja.getJSONObject(0)
								.getString("word"));
						remen2.setText(remenja.getJSONObject(1)
								.getString("word"));
						remen3.setText(remenja.getJSONObject(2)
								.getString("word"));
						remen4.setText(remenja.getJSONObject(3)
								.getString("word"));
						remen5.setText(remenja.getJSONObject(4)
								.getString("word"));
						remen6.setText(remenja.getJSONObject(5)
								.getString("word"));
						remenrl1.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									etsearch.setText(remenja.getJSONObject(0)
											.getString("word"));
									searchtv.performClick();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
						remenrl2.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									etsearch.setText(remenja.getJSONObject(1)
											.getString("word"));
									searchtv.performClick();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
						remenrl3.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									etsearch.setText(remenja.getJSONObject(2)
											.getString("word"));
									searchtv.performClick();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
						remenrl4.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									etsearch.setText(remenja.getJSONObject(3)
											.getString("word"));
									searchtv.performClick();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
						remenrl5.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									etsearch.setText(remenja.getJSONObject(4)
											.getString("word"));
									searchtv.performClick();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
						remenrl6.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									etsearch.setText(remenja.getJSONObject(5)
											.getString("word"));
									searchtv.performClick();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
						break;
					// Seven words: slots 1 to 7 are filled and made clickable.
					case 7:
						remen1.setText(remenja.getJSONObject(0)
								.getString("word"));
						remen2.setText(remenja.getJSONObject(1)
								.getString("word"));
						remen3.setText(remenja.getJSONObject(2)
								.getString("word"));
						remen4.setText(remenja.getJSONObject(3)
								.getString("word"));
						remen5.setText(remenja.getJSONObject(4)
								.getString("word"));
						remen6.setText(remenja.getJSONObject(5)
								.getString("word"));
						remen7.setText(remenja.getJSONObject(6)
								.getString("word"));
						remenrl1.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									etsearch.setText(remenja.getJSONObject(0)
											.getString("word"));
									searchtv.performClick();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
						remenrl2.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									etsearch.setText(remenja.getJSONObject(1)
											.getString("word"));
									searchtv.performClick();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
						remenrl3.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									etsearch.setText(remenja.getJSONObject(2)
											.getString("word"));
									searchtv.performClick();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
						remenrl4.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									etsearch.setText(remenja.getJSONObject(3)
											.getString("word"));
									searchtv.performClick();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
						remenrl5.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									etsearch.setText(remenja.getJSONObject(4)
											.getString("word"));
									searchtv.performClick();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
						remenrl6.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									etsearch.setText(remenja.getJSONObject(5)
											.getString("word"));
									searchtv.performClick();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
						remenrl7.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									etsearch.setText(remenja.getJSONObject(6)
											.getString("word"));
									searchtv.performClick();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
						break;
					// Reached with eight or more words, where only the first eight are shown, and
					// also with an empty array, where getJSONObject(0) throws and the catch below
					// logs it.
					default:
						remen1.setText(remenja.getJSONObject(0)
								.getString("word"));
						remen2.setText(remenja.getJSONObject(1)
								.getString("word"));
						remen3.setText(remenja.getJSONObject(2)
								.getString("word"));
						remen4.setText(remenja.getJSONObject(3)
								.getString("word"));
						remen5.setText(remenja.getJSONObject(4)
								.getString("word"));
						remen6.setText(remenja.getJSONObject(5)
								.getString("word"));
						remen7.setText(remenja.getJSONObject(6)
								.getString("word"));
						remen8.setText(remenja.getJSONObject(7)
								.getString("word"));
						remenrl1.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									etsearch.setText(remenja.getJSONObject(0)
											.getString("word"));
									searchtv.performClick();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
						remenrl2.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									etsearch.setText(remenja.getJSONObject(1)
											.getString("word"));
									searchtv.performClick();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
						remenrl3.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									etsearch.setText(remenja.getJSONObject(2)
											.getString("word"));
									searchtv.performClick();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
						remenrl4.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									etsearch.setText(remenja.getJSONObject(3)
											.getString("word"));
									searchtv.performClick();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
						remenrl5.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									etsearch.setText(remenja.getJSONObject(4)
											.getString("word"));
									searchtv.performClick();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
						remenrl6.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									etsearch.setText(remenja.getJSONObject(5)
											.getString("word"));
									searchtv.performClick();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
						remenrl7.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									etsearch.setText(remenja.getJSONObject(6)
											.getString("word"));
									searchtv.performClick();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
						remenrl8.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									etsearch.setText(remenja.getJSONObject(7)
											.getString("word"));
									searchtv.performClick();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		// Lets the keyboard's Enter key start a search just like tapping searchtv.
		etsearch.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only ACTION_DOWN is matched, so one Enter press starts one search rather than
				// one for the down and one for the up event.
				if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN){
					//按了enter键
					searchtv.performClick();
				 }
				// Returning false leaves the key event to the field's normal handling as well.
				return false;
			}
		});
		myAdapter = new MySearchVpAdapter(lists);

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(myAdapter);// 为viewpager绑定适配器
		/**
		 * 页面变化时的监听器
		 */
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			public void onPageScrollStateChanged(int arg0) {

			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			// Highlights the tab of the selected page: page 0 (hot searches) turns textView1 red
			// and shows hongxian1, page 1 (history) does the same for textView2 and hongxian2, and
			// the other tab goes black with its underline hidden.
			public void onPageSelected(int arg0) {
				// 页面变化时触发
				switch (arg0) {
				case 0:
					textView1.setTextColor(getResources().getColor(
							R.color.hongse));
					hongxian1.setVisibility(View.VISIBLE);
					textView2.setTextColor(getResources()
							.getColor(R.color.heise));
					hongxian2.setVisibility(View.GONE);
					break;
				case 1:
					textView2.setTextColor(getResources().getColor(
							R.color.hongse));
					hongxian2.setVisibility(View.VISIBLE);
					textView1.setTextColor(getResources()
							.getColor(R.color.heise));
					hongxian1.setVisibility(View.GONE);
					break;

				default:
					break;
				}
				currentItem = arg0;
			}
		});
		// Tapping the hot-search tab header moves the pager to page 0, which then fires
		// onPageSelected to recolour the tabs.
		hotsearchll.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				viewPager.setCurrentItem(0);
			}
		});
		// Tapping the history tab header moves the pager to page 1.
		searchhistoryll.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				viewPager.setCurrentItem(1);
			}
		});
		backll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// init must run before the searchtv and delete listeners can act, since both use
		// mSearchAutoAdapter, which init creates.
		init();
		// searchtv uses the activity's own onClick, which also handles history rows that pass
		// their click back here.
		searchtv.setOnClickListener(this);
		delhistory.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing storage alone would leave old rows on screen, so the history adapter
				// reads the emptied storage again.
				deleteSearchHistory();
				mSearchAutoAdapter.initSearchHistory();
			}
		});
	}

	private void init() {
		// The activity is given to the adapter as the context and also as a click listener, so
		// views the adapter creates may call onClick with a SearchAutoData tag.
		mSearchAutoAdapter = new SearchAutoAdapter(this, -1, this);

		mAutoListView = (ListView) view1.findViewById(R.id.auto_listview);
		// The footer is added before setAdapter, which older ListView versions require for footer
		// views.
		mAutoListView.addFooterView(footview);
		mAutoListView.setAdapter(mSearchAutoAdapter);
		mAutoListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer is the row after the last item, so with three history entries it sits
				// at position 3, equal to getCount(), and is skipped here.
				if (position >= mSearchAutoAdapter.getCount()) {
					return;
				}
				SearchAutoData data = (SearchAutoData) mSearchAutoAdapter.getItem(position);
				// Writing the entry into the field also refilters the list through the TextWatcher
				// before the search starts.
				etsearch.setText(data.getContent());
				searchtv.performClick();
			}
		});
		/**
		 * Set the ClearEditText watcher to filter the AutoListView data as the
		 * text changes.
		 */
		etsearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Runs on every change, including the setText calls from hot words and history
				// rows, so the list always matches the current field text.
				mSearchAutoAdapter.performFiltering(s);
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

	@Override
	public void onClick(View view) {
		// Any view other than searchtv that reaches this method must carry a SearchAutoData tag,
		// or the cast or getContent call fails.
		if(view.getId()== R.id.searchtv){
			// Checks the untrimmed text, so a field holding only spaces passes here;
			// saveSearchHistory then trims it, stores nothing, and the search still starts with
			// the spaces.
			if(etsearch.getText().toString().equals("")){
				Toast.makeText(getApplication(), "你还没有输入任何搜索信息哦", 2000).show();
			}else{
				// Save and reload come before starting the result screen, so the history page
				// already shows the new query on return.
				saveSearchHistory();
				mSearchAutoAdapter.initSearchHistory();
				Intent intent = new Intent(this, SearchResultActivity.class);
				// The result screen receives the untrimmed field text under the "searchcontent"
				// extra.
				intent.putExtra("searchcontent", etsearch.getText().toString());
				startActivity(intent);
			}
		}
		else {
			// Clicks passed back from history rows only copy the entry into the field and do not
			// start a search.
			SearchAutoData data = (SearchAutoData) view.getTag();
			etsearch.setText(data.getContent());
		}
	}
	/*
	 * 存储搜索记录
	 */
	private void saveSearchHistory(){
		// Trims the field text, moves it to the front of the stored list (dropping an earlier
		// copy), and writes the list back as one string with a comma after every entry.
		String autoContent = etsearch.getText().toString().trim();
		int i = 0;
		if (autoContent.length() < 1) {
			return;
		}
		SharedPreferences sp = getSharedPreferences(SEARCH_HISTORY, 0);
		String longhistory = sp.getString(SEARCH_HISTORY, "");
		// String.split drops trailing empty strings, so the stored "b,a," splits into ["b","a"];
		// an empty stored value splits into [""].
		String[] tmpHistory = longhistory.split(",");
		ArrayList<String> history = new ArrayList<String>(
				Arrays.asList(tmpHistory));
		if (history.size() > 0) {
			// Removes only the first match, then puts the query at index 0, so a repeated search
			// moves to the top; for example, searching "a" with stored "b,a," gives ["a","b"],
			// which is written as "a,b,". The list has no length cap.
			for (int j = 0; j < history.size(); ++j) {
				if (autoContent.equals(history.get(j))) {
					history.remove(j);
					break;
				}
			}
			// On the first save the stored value is empty, so the list [""] becomes ["x",""] and
			// is written as "x,,", which splits back into ["x"] next time.
			history.add(0, autoContent);
		}
		if (history.size() > 0) {
			StringBuilder sb = new StringBuilder();
			for (i = 0; i < history.size(); ++i) {
				sb.append(history.get(i) + ",");
			}
			// commit writes synchronously, so the adapter reload that follows in onClick reads the
			// new value.
			sp.edit().putString(SEARCH_HISTORY, sb.toString()).commit();
		} else {
			sp.edit().putString(SEARCH_HISTORY, autoContent + ",").commit();
		}
	}
	/**
	 * Clearing the editor removes every key in the search_history preferences file, not only the
	 * history string; the caller then reloads the adapter so the emptied list shows.
	 */
	private void deleteSearchHistory() {
		SharedPreferences historyPreferences = getSharedPreferences(
				SEARCH_HISTORY, 0);
		Editor e = historyPreferences.edit();
		e.clear();
		e.commit();
	}

}
