/*
 * Shows a web page in a DialogFragment. newInstance stores the url in the arguments,
 * onCreateDialog builds a WebView around it, and onStart sizes the window to full width and
 * windowHeight(). JavaScript calls on the "android" object go through Bridge, which moves them to
 * the main thread before they reach the JsBridgeCallback. The callback and the dismiss listener
 * are plain fields set by the caller and are not kept in the arguments.
 */
package com.lormedex.calridex.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.zenlemex.chatapp.common.jsbridge.JsBridgeCallback;

/**
 * A web page shown as a full-screen dialog. The page reaches the app through the "android" JS
 * object (goBack, refreshCoin, refreshBackpack, onCoinChanged, onShareResult, onPay), passed on
 * to the JsBridgeCallback; the dismiss listener hears when the dialog closes.
 */
public class LiveFullWebViewDialog extends DialogFragment {
    /**
     * Protected so subclasses can read the same argument key.
     */
    protected static final String KEY_URL = "url";
    private JsBridgeCallback jsCallback;
    private DialogInterface.OnDismissListener onDismissListener;

    public static LiveFullWebViewDialog newInstance(String url, int type) {
        LiveFullWebViewDialog dialog = new LiveFullWebViewDialog();
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        args.putInt("type", type);
        dialog.setArguments(args);
        return dialog;
    }

    public void setJsCallback(JsBridgeCallback jsCallback) {
        this.jsCallback = jsCallback;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        onDismissListener = listener;
    }

    /**
     * False before the dialog is created and after it is gone.
     */
    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    /** Height of the dialog; the full-screen one fills the window. */
    protected int windowHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is built in code, with the WebView as its whole content and no title bar.
        Dialog dialog = new Dialog(requireContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WebView web = new WebView(requireContext());
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebViewClient(new WebViewClient());
        // The page sees only Bridge's @JavascriptInterface methods, under the name "android".
        web.addJavascriptInterface(new Bridge(), "android");
        web.loadUrl(requireArguments().getString(KEY_URL, ""));
        dialog.setContentView(web);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The size is set in onStart, when the dialog's window exists. A null dialog or window
        // skips it.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, windowHeight());
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The fragment's own dismiss handling runs first, then the caller's listener receives the
        // same DialogInterface.
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }

    /** Calls from the page arrive on a binder thread; they are handed on on the main thread. */
    private class Bridge {
        /**
         * The call is dropped if no callback is set or the fragment is detached. This check runs
         * on the calling thread, and the callback itself runs later on the UI thread.
         */
        private void post(Runnable call) {
            if (jsCallback != null && getActivity() != null) {
                getActivity().runOnUiThread(call);
            }
        }

        @JavascriptInterface
        public void goBack() {
            post(() -> jsCallback.goBack());
        }

        @JavascriptInterface
        public void refreshCoin(String coin) {
            // A null coin value from the page reaches the callback as an empty string, never as
            // null.
            post(() -> jsCallback.refreshCoin(coin == null ? "" : coin));
        }

        @JavascriptInterface
        public void refreshBackpack(int payType) {
            post(() -> jsCallback.refreshBackpack(payType));
        }

        @JavascriptInterface
        public void onCoinChanged(int diff) {
            post(() -> jsCallback.onCoinChanged(diff));
        }

        @JavascriptInterface
        public void onShareResult(boolean success, String url, String title) {
            post(() -> jsCallback.onShareResult(success, url, title));
        }

        @JavascriptInterface
        public void onPay(int payType) {
            post(() -> jsCallback.onPay(payType));
        }
    }
}
