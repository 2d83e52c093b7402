/*
 * Shows activity_settings and makes its delete-account row start DeleteAccountAcitivity from this
 * activity. That row is the only view the screen wires up.
 */
package com.zenlemex.chatapp.mine.setting;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.chunlian.jiaoyou.R;
import com.zenlemex.chatapp.activity.DeleteAccountAcitivity;

/** Settings: the row that starts deleting the account. */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        findViewById(R.id.tvDeleteAccount).setOnClickListener(v -> DeleteAccountAcitivity.start(this));
    }
}
