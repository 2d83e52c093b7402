package apiserver;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gj.basemodule.common.Consts;
import com.gj.basemodule.network.HttpClientManager;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

/**
 * The API server stand-in for a test: on a free loopback port, with the app's server setting on it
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
        HttpClientManager.getInstance().init(RuntimeEnvironment.getApplication(), Consts.BASE_URL_SERVER, false);
        return server;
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
