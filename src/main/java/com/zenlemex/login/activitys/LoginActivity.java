package com.zenlemex.login.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gj.basemodule.R;
import com.gj.basemodule.prefs.UserPrefs;
import com.zenlemex.chatapp.activity.ChatMainActivity;
import com.zenlemex.login.http.LoginRepository;

import app.data.remote.UserRepository;
import io.reactivex.disposables.Disposable;
import tv.zenlemex.core.util.AppUtils;

/**
 * Sign-in with account and password. A blocked user's uid and name ("user_block_uid_key",
 * "user_block_name_key") are shown above the form. Signing in loads the user's profile, marks the
 * app logged in, tells the app ("login_status_change_action", type 1), opens the main screen afresh
 * for the user and closes with RESULT_OK.
 */
@Route(path = "/login/LoginActivity")
public class LoginActivity extends AppCompatActivity {
    private Disposable pending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        String blockedUid = getIntent().getStringExtra("user_block_uid_key");
        if (!TextUtils.isEmpty(blockedUid)) {
            TextView notice = findViewById(R.id.login_notice);
            notice.setText(getString(R.string.login_blocked, getIntent().getStringExtra("user_block_name_key"), blockedUid));
        }
        findViewById(R.id.login_submit).setOnClickListener(v -> login());
    }

    private void login() {
        if (pending != null && !pending.isDisposed()) {
            return;
        }
        String phone = ((EditText) findViewById(R.id.login_phone)).getText().toString().trim();
        String password = ((EditText) findViewById(R.id.login_password)).getText().toString();
        pending = UserRepository.getInstance().loginByPassword(phone, password)
                .flatMap(user -> LoginRepository.getInstance().getMyInfo())
                .subscribe(info -> onLoggedIn(), e -> AppUtils.showToast(String.valueOf(e.getMessage())));
    }

    private void onLoggedIn() {
        UserPrefs.getInstance().setLogged(true);
        Intent loginIntent = new Intent("login_status_change_action");
        loginIntent.putExtra("login_status_type", 1);
        // Kept inside this app, as the receivers are registered not exported.
        loginIntent.setPackage(getPackageName());
        sendBroadcast(loginIntent);
        // The main screen picks the guest or the signed-in user once, when it is created.
        startActivity(new Intent(this, ChatMainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        if (pending != null) {
            pending.dispose();
        }
        super.onDestroy();
    }
}
