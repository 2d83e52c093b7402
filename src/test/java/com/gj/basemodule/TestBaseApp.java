package com.gj.basemodule;

import java.lang.reflect.Field;

/**
 * Robolectric picks this up in place of BaseApp ("Test" + the manifest's application class). All test
 * classes share one JVM, where ARouter keeps the first Application it was given; each test's new
 * Application is handed to it here so that navigation starts activities in the running test.
 */
public class TestBaseApp extends BaseApp {
    @Override
    public void onCreate() {
        super.onCreate();
        try {
            Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
