package com.norronex.View;

import android.app.Activity;
import android.os.Bundle;

import com.example.lebangmeishi.R;

public class FaBuActivity extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fabu);
    }
}
