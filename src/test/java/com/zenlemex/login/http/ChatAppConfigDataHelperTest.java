/*
 * Robolectric test showing that the app config sync fetches from the in-process API server and
 * posts the AppConfig on RxBus once per session. setUp starts the server on a free port, points
 * the app at it and clears the helper's singleton. The test then calls the sync twice while
 * counting posts.
 */
package com.zenlemex.login.http;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Consts;
import com.gj.basemodule.common.RxBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import apiserver.ApiServer;
import io.reactivex.disposables.Disposable;

/** The config sync against the API server stand-in, started in process. */
@RunWith(RobolectricTestRunner.class)
public class ChatAppConfigDataHelperTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // The data file path is relative, so the test has to run from the folder that holds stubs.
        server = new ApiServer(new File("stubs/apiserver/data.json"));
        // start(0) binds a free port and returns it; the base URL must be set before any sync
        // request is built.
        Consts.setServer("http://127.0.0.1:" + server.start(0));
        // A new session: the helper is made again on the next getInstance.
        ChatAppConfigDataHelper.Companion.setINSTANCE(null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void syncPostsTheFetchedAppConfigOncePerSession() throws Exception {
        // A copy-on-write list, because the RxBus subscriber may add on another thread while the
        // test thread reads the list in its loops.
        List<AppConfig> posted = new CopyOnWriteArrayList<>();
        // Subscribes before the first sync so the first post cannot be missed.
        Disposable d = RxBus.getInstance().toObservable(AppConfig.class).subscribe(posted::add);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ChatAppConfigDataHelper.getInstance().startSyncDataFromNetwork(activity, null);
        // Up to 500 rounds of idling the main looper and sleeping 10 ms, ending as soon as one
        // config has been posted.
        for (int i = 0; i < 500 && posted.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // A second sync in the same session. The 50 fixed rounds that follow give a duplicate post
        // time to arrive, so that the size check below can catch it.
        ChatAppConfigDataHelper.getInstance().startSyncDataFromNetwork(activity, null);
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // Disposed before the asserts so that later posts cannot change the count.
        d.dispose();

        assertEquals(1, posted.size());
        // The expected values come from the server's data file; the last assertion shows that the
        // shared AppConfig instance was updated as well.
        assertEquals("2", posted.get(0).medalsConfigVersion);
        assertEquals(7, posted.get(0).treatWarnning.cycleDay);
        assertEquals("2", AppConfig.getInstance().levelConfigVersion);
    }
}
