package com.zenlemex.chatapp.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gj.basemodule.R;

/** The family square page: its title and whatever extras it was opened with. */
public class FamilySquareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.family_square_title);
        TextView text = new TextView(this);
        Bundle extras = getIntent().getExtras();
        text.setText(extras == null ? "" : extras.toString());
        setContentView(text);
    }
}
