/*
 * Hosts UserFragment on its own in a FragmentActivity against a local API server and checks the
 * signed-in and signed-out profile tabs. The signed-in test changes the nickname on the server
 * between reloads and reads it back from the header to tell which reloads ran. Forced reloads
 * through onActivityResult run, while a refresh right after one is skipped. The bind-phone prompt,
 * once closed, is checked to stay hidden across a forced reload.
 */
package com.zenlemex.chatapp.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.chunlian.jiaoyou.R;
import com.gj.basemodule.common.Consts;
import com.gj.basemodule.prefs.UserPrefs;
import com.zenlemex.chatapp.mine.setting.ChargeSettingActivity;
import com.zenlemex.chatapp.model.UserMenuBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import apiserver.ApiServer;
import apiserver.LocalApiServer;
import app.framework.http.request.BaseRequest;
import lib.base.core.network.ApiServiceProvider;

@RunWith(RobolectricTestRunner.class)
public class UserFragmentTest {
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = LocalApiServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Goes through the app's client like the app's own requests and drops the response; it is used
     * only for its effect on the server and the session.
     */
    private static void call(String pathAndQuery) {
        BaseRequest request = new BaseRequest();
        request.url = Consts.BASE_URL_SERVER + pathAndQuery;
        ApiServiceProvider.getInstance().post(request).blockingFirst();
    }


    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * commitNow attaches the fragment synchronously, in place of whatever holds the activity's
     * content view, so requireView works straight after.
     */
    private static UserFragment show(FragmentActivity activity) {
        UserFragment fragment = new UserFragment();
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /**
     * Signed in as Alice, the header shows her name, id and a balance of 500, and the bind-phone
     * entry is shown. The grid has three items, and its first opens ChargeSettingActivity.
     */
    @Test
    public void signedInHeaderMenuThrottledReloadAndRememberedBindPhoneClose() throws Exception {
        call("/user/login?username=13800000001&password=secret1");
        UserPrefs.getInstance().setLogged(true);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UserFragment fragment = show(activity);
        View root = fragment.requireView();

        LocalApiServer.await(() -> "Alice".equals(text(root, R.id.tv_nickname)));
        assertEquals(activity.getString(R.string.user_id, "10001"), text(root, R.id.tv_user_id));
        assertEquals("500", text(root, R.id.tv_balance));
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_header).getVisibility());
        View bindPhone = root.findViewById(R.id.group_bind_phone);
        assertEquals(View.VISIBLE, bindPhone.getVisibility());

        // A female user's grid: charge settings, auto pickup, personal dress.
        GridView grid = root.findViewById(R.id.gridViewMenuChat);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(UserFragment.MENU_CHARGE_TYPE, ((UserMenuBean) grid.getAdapter().getItem(0)).getType());
        // performItemClick with the adapter's view for position 0 runs the grid's item listener as
        // a tap would.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertEquals(ChargeSettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Returning from who-like-me forces a reload and keeps the bind-phone entry; another
        // reload within 6 s is skipped.
        call("/user/updateInfo?nickname=Alicia");
        // This result makes the fragment reload straight away, which is how Alicia reaches the
        // header.
        fragment.onActivityResult(0x0101, Activity.RESULT_OK, new Intent());
        assertEquals(View.VISIBLE, bindPhone.getVisibility());
        LocalApiServer.await(() -> "Alicia".equals(text(root, R.id.tv_nickname)));
        assertEquals("Alicia", text(root, R.id.tv_nickname));
        call("/user/updateInfo?nickname=Al");
        // Coming right after the forced reload, this refresh falls inside the throttle window, so
        // Al must not reach the header.
        fragment.refreshUserInfo();
        // About 300 ms of real time, with the looper idled every 10 ms, would give a reply time to
        // land, had one been requested.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("Alicia", text(root, R.id.tv_nickname));

        // Closing the bind-phone prompt stays closed after the next reload.
        root.findViewById(R.id.group_close_bind_phone).performClick();
        // The prompt was closed first; this forced reload must leave it hidden.
        call("/user/updateInfo?nickname=Ally");
        fragment.onActivityResult(0x0101, Activity.RESULT_OK, new Intent());
        LocalApiServer.await(() -> "Ally".equals(text(root, R.id.tv_nickname)));
        assertEquals("Ally", text(root, R.id.tv_nickname));
        assertEquals(View.GONE, bindPhone.getVisibility());
    }

    /**
     * Signed out, the header and the recharge group are hidden and the visitor login text is
     * shown. Tapping that text starts an activity, and only that some activity starts is checked.
     */
    @Test
    public void signedOutShowsTheVisitorHeaderWhoseButtonOpensLogin() throws Exception {
        UserPrefs.getInstance().setLogged(false);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View root = show(activity).requireView();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, root.findViewById(R.id.rl_header).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.groupRecharge).getVisibility());
        View login = root.findViewById(R.id.user_login_text);
        assertEquals(View.VISIBLE, login.getVisibility());
        login.performClick();
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }
}
