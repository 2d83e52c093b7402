package com.zenlemex.chatapp.dialog;

import android.os.Bundle;

import com.lormedex.calridex.fragments.LiveFullWebViewDialog;

/** A web page in a dialog over the lower half of the screen; extra travels with the page's arguments. */
public class LiveHalfWebViewDialog extends LiveFullWebViewDialog {

    public static LiveHalfWebViewDialog newInstance(String url, boolean transparent, String extra) {
        LiveHalfWebViewDialog dialog = new LiveHalfWebViewDialog();
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        args.putBoolean("transparent", transparent);
        args.putString("extra", extra);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected int windowHeight() {
        return getResources().getDisplayMetrics().heightPixels / 2;
    }
}
