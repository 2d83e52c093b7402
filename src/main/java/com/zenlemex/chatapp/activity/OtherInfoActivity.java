package com.zenlemex.chatapp.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenlemex.chatapp.common.ExtrasPageActivity;

/** Another user's profile (extra USER_ID). */
@Route(path = "/chat/OtherInfoActivity")
public class OtherInfoActivity extends ExtrasPageActivity {
}
