package com.gj.rong.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gj.basemodule.db.model.IMUserInfo;

/** The one-to-one chat screen, in its plainest form: it opens with the chat partner and shows them. */
public class RongConversationActivity extends AppCompatActivity {
    public static final String EXTRA_UID = "uid";
    public static final String EXTRA_NICKNAME = "nickname";
    public static final String EXTRA_HEAD_PIC = "headPic";
    public static final String EXTRA_TIP = "tip";

    public static void start(Context context, String uid, String nickname, String headPic, boolean showGift) {
        context.startActivity(intent(context, uid, nickname, headPic).putExtra("showGift", showGift));
    }

    public static void start(Context context, String uid, String nickname, String headPic, boolean showGift,
                             boolean fromCall, int source, String sourceType) {
        context.startActivity(intent(context, uid, nickname, headPic).putExtra("showGift", showGift)
                .putExtra("fromCall", fromCall).putExtra("source", source).putExtra("sourceType", sourceType));
    }

    public static void start(Activity activity, IMUserInfo user, boolean showGift, boolean fromCall) {
        startWithUser(activity, user, showGift, fromCall);
    }

    public static void startWithUser(Context context, IMUserInfo user, boolean showGift, boolean fromCall) {
        context.startActivity(intent(context, user.uid, user.nickname, user.headPic).putExtra("showGift", showGift)
                .putExtra("fromCall", fromCall).putExtra("systemId", user.systemId).putExtra("type", user.type));
    }

    public static void startFromCall(Context context, String uid, String nickname, String headPic, boolean showGift,
                                     boolean fromCall, int source, Bundle extras, boolean video, String tip, int callType) {
        Intent intent = intent(context, uid, nickname, headPic).putExtra("showGift", showGift).putExtra("fromCall", fromCall)
                .putExtra("source", source).putExtra("video", video).putExtra(EXTRA_TIP, tip).putExtra("callType", callType);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    private static Intent intent(Context context, String uid, String nickname, String headPic) {
        Intent intent = new Intent(context, RongConversationActivity.class)
                .putExtra(EXTRA_UID, uid).putExtra(EXTRA_NICKNAME, nickname).putExtra(EXTRA_HEAD_PIC, headPic);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String nickname = intent.getStringExtra(EXTRA_NICKNAME);
        String uid = intent.getStringExtra(EXTRA_UID);
        setTitle(TextUtils.isEmpty(nickname) ? uid : nickname);
        TextView text = new TextView(this);
        String tip = intent.getStringExtra(EXTRA_TIP);
        text.setText(TextUtils.isEmpty(tip) ? uid : uid + "\n" + tip);
        setContentView(text);
    }
}
