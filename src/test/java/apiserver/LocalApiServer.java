package apiserver;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gj.basemodule.common.Consts;
import com.gj.basemodule.network.HttpClientManager;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * The API server stand-in for a test: on a free loopback port, with the app's server and socket settings on it
 * and the app's own HTTP setup (HttpClientManager with DomainCookieStore) pointed at it, as BaseApp
 * joins them with -Dapp.server.
 */
public final class LocalApiServer {
    private LocalApiServer() {
    }

    public static ApiServer start() throws Exception {
        ApiServer server = new ApiServer(new File("stubs/apiserver/data.json"));
        String url = "http://127.0.0.1:" + server.start(0);
        Consts.setServer(url);
        System.setProperty("app.socket.url", server.socketUrl());
        HttpClientManager.getInstance().init(RuntimeEnvironment.getApplication(), Consts.BASE_URL_SERVER, false);
        return server;
    }

    /** Another user's app: signs in as username and calls pathAndQuery with that session; returns the body. */
    public static String as(String username, String password, String pathAndQuery) throws IOException {
        HttpURLConnection login = (HttpURLConnection) new URL(Consts.BASE_URL_SERVER + "/user/login?username=" + username + "&password=" + password).openConnection();
        String sid = login.getHeaderFields().entrySet().stream().filter(e -> "Set-Cookie".equalsIgnoreCase(e.getKey()))
                .flatMap(e -> e.getValue().stream()).filter(c -> c.startsWith("PHPSESSID")).findFirst().get().split(";")[0];
        HttpURLConnection call = (HttpURLConnection) new URL(Consts.BASE_URL_SERVER + pathAndQuery).openConnection();
        call.setRequestProperty("Cookie", sid);
        return new String(call.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Runs the main looper until the condition holds, 10 s at most. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
