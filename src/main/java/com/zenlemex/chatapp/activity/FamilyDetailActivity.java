package com.zenlemex.chatapp.activity;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenlemex.chatapp.common.ExtrasPageActivity;

/** A family's page; the family id comes in FID_KEY. */
@Route(path = "/chat/FamilyDetailActivity")
public class FamilyDetailActivity extends ExtrasPageActivity {
    public static final String FID_KEY = "FID_KEY";
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public void start(Context context, String familyId) {
            open(context, new Intent(context, FamilyDetailActivity.class).putExtra(FID_KEY, familyId));
        }
    }
}
