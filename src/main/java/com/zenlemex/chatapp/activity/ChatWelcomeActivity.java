/*
 * Builds the welcome screen in code without a layout file: a vertical LinearLayout that centres
 * the logo image above the app name text.
 */
package com.zenlemex.chatapp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chunlian.jiaoyou.R;

/** The welcome screen: the app's logo and name. */
public class ChatWelcomeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        ImageView logo = new ImageView(this);
        logo.setImageResource(R.drawable.icon_logo);
        TextView name = new TextView(this);
        name.setText(R.string.app_name);
        // Views are added in display order, so the logo sits above the name; the activity does
        // nothing beyond drawing them.
        root.addView(logo);
        root.addView(name);
        setContentView(root);
    }
}
