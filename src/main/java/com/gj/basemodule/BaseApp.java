package com.gj.basemodule;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.gj.basemodule.common.Consts;
import com.gj.basemodule.model.OnAppBackgroundEvent;
import com.gj.basemodule.network.HttpClientManager;
import com.gj.basemodule.model.OnAppFrontEventAtOnce;
import com.tencent.mmkv.MMKV;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import app.core.util.log.AppLog;

/**
 * The Application: keeps the app context, the activity stack and the foreground count, and sets up
 * the shared services the screens expect ready.
 */
public class BaseApp extends Application {
    private static final String TAG = "BaseApp";
    /**
     * Route tables: ARouter's own (its interceptor and autowire services) and those arouter-compiler
     * generates for this module (AROUTER_MODULE_NAME=app).
     */
    private static final String[] ROUTE_TABLES = {
            "com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$app",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$app",
            "com.alibaba.android.arouter.routes.ARouter$$Interceptors$$app"};

    public static Context appContext;
    public static Context mContext;
    public static Context context;
    public static Application application;
    /** Activities started and not yet stopped. */
    public static int foregroundCount;
    /** Activities created and not yet destroyed. */
    public static int activityCount;

    private static final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        // The application context carries the manifest's theme, so what a library builds on it (the permission
        // check's wait dialog in CallService) has the app's AppCompat theme.
        setTheme(getApplicationInfo().theme);
        appContext = mContext = context = getApplicationContext();
        activities.clear();
        foregroundCount = 0;
        activityCount = 0;
        registerActivityLifecycleCallbacks(new ActivityTracker());
        MMKV.initialize(this);
        HttpClientManager.getInstance().init(this, Consts.BASE_URL_SERVER, (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        initRouter();
    }

    /**
     * ARouter finds its route tables by scanning the installed dex files; where there are none to
     * scan (a JVM host), the generated tables are registered by name first, as its build plugin does.
     */
    private void initRouter() {
        try {
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            for (String table : ROUTE_TABLES) {
                try {
                    Class.forName(table);
                } catch (ClassNotFoundException e) {
                    continue;
                }
                register.invoke(null, table);
            }
        } catch (Exception e) {
            AppLog.error(TAG, "route registration failed: " + e);
        }
        ARouter.init(this);
    }

    /** The activity stack, bottom first; the last one is in front. */
    public static List<Activity> getActivities() {
        return activities;
    }

    public static WeakReference<Activity> currentActivityRef() {
        return new WeakReference<>(activities.isEmpty() ? null : activities.get(activities.size() - 1));
    }

    public static WeakReference<Activity> getCurrentActivityRef() {
        return currentActivityRef();
    }

    public static WeakReference<Activity> getTopActivityRef() {
        return currentActivityRef();
    }

    /** Finishes the activities above the newest one of the given class, bringing it to the front. */
    public static void backTo(String className) {
        int target = -1;
        for (int i = 0; i < activities.size(); i++) {
            if (activities.get(i).getClass().getName().equals(className)) {
                target = i;
            }
        }
        for (int i = activities.size() - 1; target >= 0 && i > target; i--) {
            activities.get(i).finish();
        }
    }

    private static class ActivityTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activityCount++;
            activities.add(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (foregroundCount++ == 0) {
                EventBus.getDefault().post(new OnAppFrontEventAtOnce());
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // The resumed activity is the one in front.
            if (activities.remove(activity)) {
                activities.add(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (--foregroundCount == 0) {
                EventBus.getDefault().post(new OnAppBackgroundEvent());
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activityCount--;
            activities.remove(activity);
        }
    }
}
