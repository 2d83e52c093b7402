package com.zenlemex.chatapp.common.jsbridge;

import androidx.annotation.NonNull;

/** What a web page may ask of the app through the JS bridge. */
public abstract class JsBridgeCallback {
    public abstract void refreshBackpack(int payType);

    public abstract void goBack();

    public abstract void refreshCoin(@NonNull String coin);

    public abstract void onCoinChanged(int diff);

    public abstract void onShareResult(boolean isSuccess, String url, String title);

    public abstract void onPay(int payType);
}
