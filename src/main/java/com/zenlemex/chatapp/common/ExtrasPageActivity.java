package com.zenlemex.chatapp.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A page that shows its title (the manifest label) and the extras it was opened with, one
 * "key: value" line each. The screens that the app only starts are this page.
 */
public class ExtrasPageActivity extends AppCompatActivity {

    /** Starts intent from any context (a new task when the context is no activity). */
    public static void open(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        StringBuilder lines = new StringBuilder();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                lines.append(key).append(": ").append(extras.get(key)).append('\n');
            }
        }
        text.setText(lines);
        setContentView(text);
    }
}
