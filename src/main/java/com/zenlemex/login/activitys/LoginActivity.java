package com.zenlemex.login.activitys;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenlemex.chatapp.common.ExtrasPageActivity;

/** The sign-in page; a blocked user comes with user_block_uid_key and user_block_name_key. */
@Route(path = "/login/LoginActivity")
public class LoginActivity extends ExtrasPageActivity {
}
