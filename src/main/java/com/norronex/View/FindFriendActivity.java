/*
 * Displays a list under a back bar, with a header view above a fixed number of identical rows.
 * Tapping either the back text or the back image finishes the activity.
 */
package com.norronex.View;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lebangmeishi.R;

public class FindFriendActivity extends Activity {

    TextView backtv;
    ImageView backimg;
    ListView listView;
    MyFriendAdapter adapter;
    View headview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.findfriends);
        listView = (ListView) findViewById(R.id.friendslist);
        headview = getLayoutInflater().inflate(R.layout.friendlistheadview, null);
        backtv = (TextView) findViewById(R.id.backtv);
        backimg = (ImageView) findViewById(R.id.backimg);
        
        // The header is added before setAdapter, which older platform versions require for
        // ListView headers.
        listView.addHeaderView(headview);
        adapter = new MyFriendAdapter();
        listView.setAdapter(adapter);
        
        
        backtv.setOnClickListener(new View.OnClickListener() {            
            @Override
            public void onClick(View v) {
                finish();                
            }
        });
        backimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
    }
    
    /**
     * Always reports five rows with no backing data: getItem returns null and every id is 0.
     */
    class MyFriendAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return 5;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            
            // Each call inflates a new row from the item layout, ignoring convertView, and binds
            // no data, so all five rows look the same.
            View view = getLayoutInflater().inflate(R.layout.friendlistitem, null);
            
            return view;
        }
        
    }

}
