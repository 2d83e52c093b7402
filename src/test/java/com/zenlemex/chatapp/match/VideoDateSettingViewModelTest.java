package com.zenlemex.chatapp.match;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gj.basemodule.common.Consts;
import com.gj.basemodule.model.UserInfoConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import apiserver.ApiServer;
import apiserver.LocalApiServer;
import app.framework.http.request.BaseRequest;
import lib.base.core.network.ApiServiceProvider;

@RunWith(RobolectricTestRunner.class)
public class VideoDateSettingViewModelTest {
    private final ApiServer server;

    public VideoDateSettingViewModelTest() throws Exception {
        server = LocalApiServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void await(VideoDateSettingViewModel model) throws InterruptedException {
        for (int i = 0; i < 1000 && model.getStatus().getValue() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void switchRevertsOnARefusalCode() throws Exception {
        BaseRequest login = new BaseRequest();
        login.url = Consts.BASE_URL_SERVER + "/user/login?username=13800000002&password=secret2";
        ApiServiceProvider.getInstance().post(login).blockingFirst();
        UserInfoConfig.getInstance().switchVideoDate(false);

        VideoDateSettingViewModel model = new VideoDateSettingViewModel();
        model.setVideoDateOpen(true);
        await(model);
        assertEquals(Integer.valueOf(50202), model.getStatus().getValue());
        assertEquals(false, model.isVideoDateOpen().getValue());
        assertEquals(0, UserInfoConfig.getInstance().datingStatus);
    }
}
