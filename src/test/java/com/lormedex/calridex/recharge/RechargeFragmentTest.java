/*
 * Hosts RechargeFragment in a plain FragmentActivity after logging in to a local API server, which
 * is started before each test and stopped after it. It checks the balance, the product rows laid
 * out at a fixed size, the sheet opened by a product tap, and the intents sent by the shop and
 * record buttons.
 */
package com.lormedex.calridex.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chunlian.jiaoyou.R;
import com.gj.basemodule.common.Consts;
import com.zenlemex.chatapp.activity.UrlActivity;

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
public class RechargeFragmentTest {
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = LocalApiServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }


    @Test
    public void listsTheServersProductsAndOpensChoiceShopAndRecord() throws Exception {
        BaseRequest login = new BaseRequest();
        login.url = Consts.BASE_URL_SERVER + "/user/login?username=13800000001&password=secret1";
        // Blocks until the login answers, so the fragment's requests carry the session.
        ApiServiceProvider.getInstance().post(login).blockingFirst();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RechargeFragment fragment = RechargeFragment.newInstance();
        // commitNow attaches the fragment synchronously, so requireView works on the next line.
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        View root = fragment.requireView();
        RecyclerView list = root.findViewById(R.id.recyclerView_pay);

        // Products load asynchronously; the wait is for two rows.
        LocalApiServer.await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("500", ((TextView) root.findViewById(R.id.tv_recharge_balance)).getText().toString());
        // Measured and laid out by hand at 720x1280 so getChildAt returns bound rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        // Row 1 shows the product amount through the recharge_coin format string.
        assertEquals(activity.getString(R.string.recharge_coin, "300"),
                ((TextView) list.getChildAt(1).findViewById(R.id.tv_recharge_coin)).getText().toString());

        list.getChildAt(0).performClick();
        // Idling lets the bottom-sheet transaction run before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("bottom"));

        root.findViewById(R.id.tl_tmall).performClick();
        // getNextStartedActivity consumes the intent, so the record check reads the next one.
        Intent shop = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertEquals("https://shop.example.com/coins", shop.getDataString());

        root.findViewById(R.id.bt_recharge_record).performClick();
        Intent record = shadowOf(activity).getNextStartedActivity();
        assertEquals(UrlActivity.class.getName(), record.getComponent().getClassName());
        // Matches the page name anywhere in the Bundle's string form.
        assertTrue(record.getExtras().toString().contains("rechargeRecord.html"));
    }
}
