// Stand-in for the uamp music player app (not served by any registry): shows which resource it was
// asked to play.
package com.example.android.uamp.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class MusicPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setText("Music player\nresource: " + getIntent().getStringExtra("key_parse_resource_bean_object_id")
                + "\nsub-category: " + getIntent().getStringExtra("key_sub_category_id"));
        setContentView(textView);
    }
}
