/*
 * Shows a single image fetched from the URL passed in the intent extra "url", under a titled bar
 * whose left button closes the screen.
 */
package com.jalrarex.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.jalrarex.R;
import com.squareup.picasso.Picasso;

public class ShuoMingActivity extends BaseActivity {
    private ImageView iv_shouming;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_shouming);
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorPrimary));
        // The extra is read without a default and handed to Picasso unchanged.
        String url = getIntent().getStringExtra("url");
        iv_shouming = (ImageView) findViewById(R.id.iv_shouming);
        // Picasso loads the image in the background and fills the view when the download finishes,
        // so onCreate does not wait for it.
        Picasso.with(this).load(url).into(iv_shouming);
        initTitle();
    }

    private void initTitle() {
        findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText("说明");
    }
}
