/*
 * Starts the base-info tags editor with from and the current items. The list travels as a
 * Serializable extra, which BaseInfo implementing Serializable allows.
 */
package com.zenlemex.chatapp.mine.edituser.ui;

import android.content.Context;
import android.content.Intent;

import com.zenlemex.chatapp.model.BaseInfoModel;

import java.util.ArrayList;

import com.zenlemex.chatapp.common.ExtrasPageActivity;

/** Edits the base-info tags (extra list: the current items). */
public class EditBaseInfoTagsActivity extends ExtrasPageActivity {
    public static void start(Context context, int from, ArrayList<BaseInfoModel.BaseInfo> list) {
        open(context, new Intent(context, EditBaseInfoTagsActivity.class).putExtra("from", from).putExtra("list", list));
    }
}
