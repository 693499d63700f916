/*
 * Shows another user's favorites on two swipeable pages: restaurant favorites on page 0 and dish
 * favorites on page 1. onCreate inflates both pages and hands them to a pager adapter. It then
 * requests page 1 of the friend's collection list, with a page size of 10. The success handler
 * splits the returned items by entity type into ctja and cpja. Both inner list adapters read those
 * two arrays directly, so the lists are attached only after the split. Tapping either tab label
 * moves the pager, and each page change restyles the two tabs.
 */
package com.norronex.View;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lebangmeishi.R;
import com.norronex.nettools.HttpUtil;
import com.norronex.tools.MyShouCangVpAdapter;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HisShoucang extends SwipeBackActivity {
    /**
     * Page order matters: view1 (restaurants) is index 0 and view2 (dishes) is index 1, which the
     * onPageSelected switch and both tab click handlers assume.
     */
    private List<View> lists = new ArrayList<View>();
    private MyShouCangVpAdapter myAdapter;
    private ViewPager viewPager;
    private TextView textView1, textView2;
    private String ShoucangURL = "http://app.foodapp.example/index.do?method=LB.MemberCenter.Collection.GetCollectionList";
    private String deleteshoucangURL = "http://app.foodapp.example/index.do?method=LB.MemberCenter.Collection.Delete";
    private int flag = 0, count = 0;
    MycaipinshoucangAdapter cpAdapter;

    MyctshoucangAdapter ctAdapter;

    private ImageView backimg;

    /**
     * Shared state filled by the request callback and read by position in MyctshoucangAdapter
     * (ctja) and MycaipinshoucangAdapter (cpja).
     */
    JSONArray cpja, ctja;
    private LinearLayout ctLayout, caipinLayout;
    
    private String friendid;
    View view1,view2;
    private ListView caipinListView,ctshoucangListView;
    
    private int currentItem;
    

    /**
     * Each getView call reassigns these holders before using them, so they only ever refer to the
     * row currently being bound.
     */
    private ViewHolder holder = null;
    private ViewHolder2 holder2 = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myshoucang);
        // The id arrives in the "friendid" intent extra and is sent to the server as
        // friend_userID.
        friendid = getIntent().getStringExtra("friendid");
        LayoutInflater mInflater = getLayoutInflater();
        
        // Created empty before the request starts so the success handler can write into them by
        // index.
        ctja = new JSONArray();
        cpja = new JSONArray();

    view1 = mInflater.inflate(R.layout.shoucanglayout1, null);
    view2 = mInflater
            .inflate(R.layout.shoucanglayout2, null);
    
    /**
     * 该页面中的listview
     */
    ctshoucangListView = (ListView) view1.findViewById(R.id.ctshoucanglistview);
    caipinListView = (ListView) view2
            .findViewById(R.id.caipinshoucanglistview);

//adapter绑定lists的内容
    
        lists.add(view1);
        lists.add(view2);
        myAdapter = new MyShouCangVpAdapter(lists);
        viewPager = (ViewPager) findViewById(R.id.shoucangviewPager);

        textView1 = (TextView) findViewById(R.id.tv1);
        textView2 = (TextView) findViewById(R.id.tv2);
        backimg = (ImageView) findViewById(R.id.backimg);
//椭圆形背景的layout以及两个页面对应的标签
        ctLayout = (LinearLayout) findViewById(R.id.ctrl);
        caipinLayout = (LinearLayout) findViewById(R.id.caipinrl);
        
        // Both list adapters are built here, but they are attached to their ListViews only inside
        // the success callback, once the arrays are filled.
        ctAdapter = new MyctshoucangAdapter(HisShoucang.this);
        cpAdapter = new MycaipinshoucangAdapter(HisShoucang.this);
        
        
        // The query asks for page 1 with a page size of 10, so only that first page of favorites
        // is fetched.
        RequestParams params = new RequestParams();
        params.put("page_no", "1");
        params.put("page_size", "10");
        
        params.put("friend_userID", friendid);
        HttpUtil.get(ShoucangURL,params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(org.json.JSONObject response) {
                super.onSuccess(response);
                try {
                 // A missing info or items key throws here. The catch below then leaves both lists
                 // without adapters and both placeholders visible.
                 JSONArray allja = response.getJSONObject("info").getJSONArray("items");
                 int cpcount = 0;
                 // Each counter tracks the next free slot in its own array. For example, items of
                 // type 1, 2, 1 go to ctja[0], cpja[0] and ctja[1].
                 int count = 0;
                 // type 1 是餐厅收藏，其余是菜品收藏
                 for(int i=0;i<allja.length();i++){
                     // The type comes from each item's nested entity object. Only the value 1 goes
                     // to the restaurant page; every other value goes to the dish page.
                     if(allja.getJSONObject(i).getJSONObject("entity").getInt("type")==1){
                         count++;
                         ctja.put(count-1, allja.getJSONObject(i));
                     }else{
                         cpcount++;
                         cpja.put(cpcount - 1, allja.getJSONObject(i));
                     }
                 }
                cpja.toString();
                // wuneirongrl is looked up inside each page's own view. It is hidden only when
                // that category received items, so an empty category keeps it shown.
                if (ctja.length() != 0) {
                    view1.findViewById(R.id.wuneirongrl).setVisibility(View.GONE);
                }
                if (cpja.length() != 0) {
                    view2.findViewById(R.id.wuneirongrl).setVisibility(View.GONE);
                }
                // Setting the adapters after the loop means each list first counts its rows
                // against the fully split arrays.
                ctshoucangListView.setAdapter(ctAdapter);
                caipinListView.setAdapter(cpAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        
        viewPager.setAdapter(myAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                // Page 0 gives tv1 the white text and ctrl the filled rounded background, while
                // tv2 and caipinrl take the other style. Page 1 swaps the two tabs. Any other
                // index changes nothing.
                switch (arg0) {
                case 0:
                    textView1
                            .setTextColor(getResources().getColor(R.color.white));
                    textView2
                            .setTextColor(getResources().getColor(R.color.chengse));
                    ctLayout.setBackgroundResource(R.drawable.roundedchengdi);
                    caipinLayout.setBackgroundResource(R.drawable.roundedheidizuozhi);
                    break;

                case 1:
                    textView2
                            .setTextColor(getResources().getColor(R.color.white));
                    textView1
                            .setTextColor(getResources().getColor(R.color.chengse));
                    caipinLayout.setBackgroundResource(R.drawable.roundedchengdizuozhi);
                    ctLayout.setBackgroundResource(R.drawable.roundedyouzhi);
                    break;

                default:
                    break;
                }
                // Records the selected page index each time the page changes.
                currentItem = arg0;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // Tapping a tab label moves the pager to that page. When the page actually changes,
        // onPageSelected runs and restyles the tabs.
        ctLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(0);
            }
        });
        caipinLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(1);
            }
        });

        backimg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HisShoucang.this.finish();
            }
        });

    }

    /**
     * Binds the dish favorites held in cpja. The row count is always cpja's current length.
     */
    class MycaipinshoucangAdapter extends BaseAdapter {
        Context context;

        public MycaipinshoucangAdapter(Context context) {
            this.context = context;
        }

        public MycaipinshoucangAdapter() {
        }

        @Override
        public int getCount() {
            return cpja.length();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A row layout is inflated only when there is no recycled view. Otherwise the holder
            // stored in the view's tag is reused.
            if (convertView == null) {
                holder2 = new ViewHolder2();

                convertView = LayoutInflater.from(context).inflate(
                        R.layout.caipinshoucanglistitem, null);

                holder2.cpname = (TextView) convertView.findViewById(R.id.cpname);

                holder2.cptime = (TextView) convertView
                        .findViewById(R.id.caipinshoucangtime);

                holder2.cpfrom = (TextView) convertView.findViewById(R.id.cpfrom);
                holder2.cpprice = (TextView) convertView.findViewById(R.id.cpprice);
                convertView.setTag(holder2);

            } else {
                holder2 = (ViewHolder2) convertView.getTag();
            }

            try {
                // Shows entity.entityName, entity.dinnername after the "来自" prefix, the top-level
                // createDate, and entity.saleprice after the price label. If any key is missing,
                // the exception skips the remaining setText calls, so a recycled row keeps its old
                // text in those fields.
                holder2.cpname.setText(cpja.getJSONObject(position)
                             .getJSONObject("entity").getString("entityName"));
                holder2.cpfrom.setText("来自" + cpja.getJSONObject(position)
                                    .getJSONObject("entity").getString("dinnername"));
                holder2.cptime.setText(cpja.getJSONObject(position).getString(
                                    "createDate"));
                holder2.cpprice.setText("价格：￥"+cpja.getJSONObject(position)
                        .getJSONObject("entity").getString("saleprice"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return convertView;
        }

    }

    /**
     * Binds the restaurant favorites held in ctja, using the same recycle-and-tag scheme as the
     * dish adapter.
     */
    class MyctshoucangAdapter extends BaseAdapter {
        Context context;

        public MyctshoucangAdapter(Context context) {
            this.context = context;

        }

        public MyctshoucangAdapter() {

        }

        @Override
        public int getCount() {
            return ctja.length();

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
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.cangtingshoucanglistitem, null);
                holder.ctname = (TextView) convertView.findViewById(R.id.ctname);
                holder.cttime = (TextView) convertView.findViewById(R.id.cttime);
                holder.ctlocate = (TextView) convertView.findViewById(R.id.ctlocate);

                convertView.setTag(holder);
                
            } else {

                holder = (ViewHolder) convertView.getTag();

            }
            try {
                // Fills the name and address from the nested entity object, and the time from the
                // item's top-level createDate.
                holder.ctname.setText(ctja.getJSONObject(position)
                   .getJSONObject("entity").getString("entityName"));
                holder.cttime.setText(ctja.getJSONObject(position).getString(
                        "createDate"));
                holder.ctlocate.setText(ctja.getJSONObject(position)
                        .getJSONObject("entity").getString("addr"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
            

            return convertView;
        }
    }

    /**
     * Caches the three text fields of a restaurant row so that recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView ctname;
        TextView cttime;
        TextView ctlocate;
    }

    /**
     * Caches the four text fields of a dish row: name, time, source and price.
     */
    class ViewHolder2 {
        TextView cpname;
        TextView cptime;
        TextView cpfrom;
        TextView cpprice;
    }
}
