/*
 * Runs real repository calls over HTTP against an ApiServer started in process for each test from
 * a JSON data file, with Consts pointed at its port. Each call's Observable is subscribed with a
 * Recorder, and run pumps the Robolectric main looper until the Recorder sees a terminal event.
 * The tests check both sides: what the client parsed or kept (uid, session cookie, AppConfig, API
 * error code) and what the server saw (Cookie headers per path, issued SMS codes).
 */
package com.gj.basemodule.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Consts;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.rx.BaseObserver;
import com.zenlemex.chatapp.storyapi.StoryRepository;
import com.zenlemex.login.http.LoginRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;
import app.data.remote.AppConfigRepository;
import app.data.remote.UserRepository;
import io.reactivex.Observable;
import tv.zenlemex.core.network.exception.ApiException;

/** The HTTP jobs against the API server stand-in, started in process. */
@RunWith(RobolectricTestRunner.class)
public class NetworkJobsTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // start(0) returns the port the server listens on, and that port becomes the client's
        // server address.
        server = new ApiServer(new File("stubs/apiserver/data.json"));
        // BaseApp has run HttpClientManager.init; the server setting now points at the stand-in.
        Consts.setServer("http://127.0.0.1:" + server.start(0));
    }

    @After
    public void tearDown() {
        // Each test gets a fresh server over the same data file, so state such as a reset password
        // does not carry over.
        server.stop();
    }

    /** Runs the main looper until the observer has finished. */
    private static <T> Recorder<T> run(Observable<T> source) throws InterruptedException {
        Recorder<T> r = new Recorder<>();
        source.subscribe(r);
        // Up to 1000 rounds of idling plus 10 ms of sleep, about 10 seconds. The sleep lets the
        // network thread make progress between idles.
        for (int i = 0; i < 1000 && !r.done; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // Fails with a message instead of returning a Recorder that never finished.
        assertTrue("no answer", r.done);
        return r;
    }

    static class Recorder<T> extends BaseObserver<T> {
        final List<T> items = new ArrayList<>();
        ApiException apiFailure;
        /**
         * Polled by run. volatile makes a write from a delivering thread visible to that loop.
         */
        volatile boolean done;

        @Override
        public void onNext(T t) {
            items.add(t);
        }

        @Override
        protected boolean onApiFailed(ApiException e) {
            apiFailure = e;
            return true;
        }

        @Override
        public void onError(Throwable e) {
            // Calling super first means any onApiFailed call it makes has already stored
            // apiFailure by the time run sees done.
            super.onError(e);
            done = true;
        }

        @Override
        public void onComplete() {
            done = true;
        }
    }

    @Test
    public void loginKeepsTheSessionCookieThatGetMyInfoCarries() throws Exception {
        assertEquals("10001", run(UserRepository.getInstance().loginByPassword("13800000001", "secret1")).items.get(0).uid);
        // The login response's session cookie must now be held by the shared HttpClientManager.
        String session = HttpClientManager.getInstance().getCookieValue(HttpClientManager.CookieKeys.SESSION_ID_COOKIE);
        assertNotNull(session);

        UserInfoConfig me = run(LoginRepository.getInstance().getMyInfo()).items.get(0);
        assertEquals("10001", me.id);
        // The server records the last Cookie header per path. getMyInfo must have sent back the
        // same PHPSESSID.
        assertTrue(server.lastCookieHeader(ApiPaths.MY_INFO).contains("PHPSESSID=" + session));
    }

    @Test
    public void registerCodeGoesWithoutTheCookieOthersKeepIt() throws Exception {
        run(UserRepository.getInstance().loginByPassword("13800000001", "secret1"));
        run(UserRepository.getInstance().sendBindVCode("13800000009"));
        run(UserRepository.getInstance().sendMobileVCode("13800000009"));
        // With a session already held, the register-code path must receive an empty Cookie header,
        // while the login-SMS path still carries PHPSESSID.
        assertEquals("", server.lastCookieHeader(ApiPaths.MOBILE_REGISTER_VCODE));
        assertTrue(server.lastCookieHeader(ApiPaths.SEND_LOGIN_SMS).contains("PHPSESSID="));
    }

    @Test
    public void resetPasswordWithSealedMobileAndPasswordLetsTheNewPasswordIn() throws Exception {
        run(UserRepository.getInstance().sendVCodeWithScene("13800000002", "reset"));
        // The server keeps the SMS code it issued for each mobile number, so the test reads it
        // back directly.
        String code = server.smsCode("13800000002");
        assertNotNull(code);
        assertTrue(run(UserRepository.getInstance().resetPassword(code, "newpass")).items.get(0).verified);
        assertEquals("10002", run(UserRepository.getInstance().loginByPassword("13800000002", "newpass")).items.get(0).uid);
    }

    @Test
    public void appConfigIsParsedAndHandedToAppConfig() throws Exception {
        AppConfig config = run(AppConfigRepository.getInstance().fetchAppConfig()).items.get(0);
        assertEquals("2", config.medalsConfigVersion);
        assertEquals("2", AppConfig.getInstance().medalsConfigVersion);
    }

    @Test
    public void serverErrorCodeReachesOnApiFailed() throws Exception {
        Recorder<?> r = run(StoryRepository.INSTANCE.searchLover("99999"));
        assertTrue(r.items.isEmpty());
        // For id 99999 the server data answers with error code 20001. No item arrives, and the
        // code reaches the Recorder through onApiFailed.
        assertEquals(20001, r.apiFailure.code);
    }
}
