/*
 * Static helpers built on the application context in BaseApp.appContext: resource and string
 * lookups, toasts callable from any thread, main-looper posts and a tap throttle. Most helpers
 * reach the context through getContext, so they only work once appContext is set. The shared state
 * is MAIN, which posts onto the main looper, and lastClickTime. lastClickTime is the one tap
 * timestamp that every isFastClick and isFastDoubleClick overload reads and writes, including
 * calls made through UIUtils.
 */
package tv.zenlemex.core.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.gj.basemodule.BaseApp;

/** App-wide helpers: context, resources, toasts, main-thread posts and tap throttling. */
public final class AppUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static long lastClickTime;

    private AppUtils() {
    }

    public static Context getContext() {
        return BaseApp.appContext;
    }

    public static String getPackageName() {
        return getContext().getPackageName();
    }

    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 stands for an unknown version when the package lookup fails.
            return 0;
        }
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    public static Resources getResources() {
        return getContext().getResources();
    }

    public static String getString(int resId) {
        return getContext().getString(resId);
    }

    public static String getString(int resId, Object... args) {
        return getContext().getString(resId, args);
    }

    /**
     * Same call as getString(resId, args); the args fill the resource string's format
     * placeholders.
     */
    public static String formatString(int resId, Object... args) {
        return getString(resId, args);
    }

    public static float getDimension(int resId) {
        return getResources().getDimension(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(getContext(), resId);
    }

    public static void showToast(int resId) {
        showToast(getString(resId));
    }

    public static void showToast(String msg) {
        // Null or empty messages show nothing; showToast(resId) also passes through here.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // The toast is made on the main looper; on any other thread it is posted through MAIN and
        // shown later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        } else {
            MAIN.post(() -> Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show());
        }
    }

    public static void showToastRes(int resId) {
        showToast(resId);
    }

    public static void showToastMessage(String msg) {
        showToast(msg);
    }

    public static void showMessage(String msg) {
        showToast(msg);
    }

    public static boolean isFastClick() {
        return isFastClick(500L);
    }

    /** True when the previous accepted tap was less than windowMillis ago; otherwise records this tap. */
    public static synchronized boolean isFastClick(long windowMillis) {
        // elapsedRealtime keeps counting through sleep and ignores wall-clock changes, so the
        // window can't be skewed by a clock change.
        long now = SystemClock.elapsedRealtime();
        // lastClickTime 0 means no tap yet. Example with a 500 ms window: taps at 1000, 1300 and
        // 1600 ms give false, true, false. The rejected tap doesn't move lastClickTime, so 1600 is
        // measured from 1000.
        if (lastClickTime != 0 && now - lastClickTime < windowMillis) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static boolean isFastDoubleClick() {
        return isFastClick();
    }

    public static boolean isFastDoubleClick(long windowMillis) {
        return isFastClick(windowMillis);
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before the int cast rounds to nearest: 10 dp at density 1.5 gives 15.0, so
        // 15; 1 dp gives 1.5 + 0.5 = 2.0, so 2.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int dp2px(int dp) {
        return dp2px((float) dp);
    }

    public static int dpToPx(int dp) {
        return dp2px((float) dp);
    }
}
