/*
 * Shows a chooser screen with three entries, each starting a different publishing screen through
 * open, plus a close control that finishes this activity. Nothing is passed to the started
 * screens.
 */
package com.norronex.View;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.example.lebangmeishi.R;

public class FaBuActivity extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fabu);
        open(R.id.fabuctll, FaBuCanTingActivity.class);
        open(R.id.fabucpll, FaBuCaiPinActivity.class);
        open(R.id.fabudongtaill, FaBuDongTaiActivity.class);
        findViewById(R.id.chacha).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Binds a click on the view with the given id to start the given activity class. screen is
     * final so the anonymous listener can capture it.
     */
    private void open(int id, final Class<?> screen) {
        findViewById(id).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FaBuActivity.this, screen));
            }
        });
    }
}
