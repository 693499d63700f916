/*
 * Shows the medals of another user in a single list. onCreate reads the friend id from the intent
 * and requests that user's medals. The success handler stores the info.mymedals array and only
 * then attaches the adapter, whose row count and row contents come from that array. Each row loads
 * the medal icon from the image host and shows the medal name. The back layout closes the screen.
 */
package com.norronex.View;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lebangmeishi.R;
import com.norronex.nettools.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HisXunZhang extends SwipeBackActivity {
    private LinearLayout backLayout;
    private String hisxunzhangURL = "http://app.foodapp.example/index.do?method=LB.MemberCenter.Medal.FriendMedals";
    private ListView hisxunzhanglist;
    private String hisid;

    /**
     * Assigned only in the success callback; XunzhangAdapter reads it for both the row count and
     * the row data.
     */
    private JSONArray xunzhangja;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.hisxunzhang);
        backLayout = (LinearLayout) findViewById(R.id.backll);
        hisxunzhanglist = (ListView) findViewById(R.id.hisxunzhanglist);
        hisid = getIntent().getStringExtra("friendid");

        // The adapter is created up front but attached only after xunzhangja has been assigned,
        // because getCount dereferences that array.
        adapter = new XunzhangAdapter();

        RequestParams params = new RequestParams();
        params.put("friend_userID", hisid);
        HttpUtil.get(hisxunzhangURL, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(org.json.JSONObject response) {
                super.onSuccess(response);
                response.toString();
                try {
                    // If info or mymedals is missing, the catch below leaves the list without an
                    // adapter, so it stays empty.
                    xunzhangja = response.getJSONObject("info").getJSONArray(
                            "mymedals");
                    hisxunzhanglist.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            };
        });

        backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                HisXunZhang.this.finish();
            }
        });
    }

    private XunzhangAdapter adapter;

    class XunzhangAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One row per medal in the returned array.
            return xunzhangja.length();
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
        public View getView(int position, View arg1, ViewGroup arg2) {
            // Each call inflates a fresh row and ignores the recycled view, so no holder is kept.
            View view = getLayoutInflater().inflate(R.layout.hisxunzhanglistitem,
                    null);
            ImageView xunzhangimg = (ImageView) view.findViewById(R.id.xunzhangimg);
            TextView xunzhangname = (TextView) view.findViewById(R.id.xunzhangname);

            try {
                // The icon value is appended directly to the image host string, with no separator
                // added between them.
                imageLoader.displayImage("http://image.foodapp.example"
                        + xunzhangja.getJSONObject(position).getString("icon"),
                        xunzhangimg, options);
                xunzhangname.setText(xunzhangja.getJSONObject(position).getString(
                        "name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return view;
        }

    }
}
