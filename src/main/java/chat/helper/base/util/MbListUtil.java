/*
 * Lazily reads the local_config.json asset, parses it with JsonUtils into a LocalBean, and caches
 * the result in a static field. Entries of its mbList are then served by index. get calls load
 * every time, and load returns the cached bean once a parse has succeeded.
 */
package chat.helper.base.util;

import com.gj.basemodule.BaseApp;
import com.gj.basemodule.model.LocalBean;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import tv.zenlemex.core.util.JsonUtils;

/** The VIP message bubbles from the app's local settings. */
public class MbListUtil {
    /**
     * Stays null until a load succeeds, so a failed read is tried again on the next get.
     */
    private static LocalBean local;

    private MbListUtil() {
    }

    /** The bubble at index, or null when there is none. */
    public static LocalBean.MbListDTO get(int index) {
        LocalBean bean = load();
        // A missing bean, a missing list or an index outside 0..size-1 gives null. With two
        // bubbles, index 2 or -1 returns null.
        if (bean == null || bean.mbList == null || index < 0 || index >= bean.mbList.size()) {
            return null;
        }
        return bean.mbList.get(index);
    }

    /**
     * synchronized, so two first calls cannot both read and parse the asset at once; the second
     * one finds local already set.
     */
    private static synchronized LocalBean load() {
        if (local == null) {
            try (Reader in = new InputStreamReader(BaseApp.appContext.getAssets().open("local_config.json"), StandardCharsets.UTF_8)) {
                StringBuilder sb = new StringBuilder();
                char[] buf = new char[1024];
                // read returns -1 at end of stream, which ends the loop. Each pass appends only
                // the n chars just read into the 1024-char buffer.
                for (int n; (n = in.read(buf)) > 0; ) sb.append(buf, 0, n);
                local = JsonUtils.getInstance().fromJson(sb.toString(), LocalBean.class);
            } catch (Exception e) {
                // Any failure to open, read or parse gives null without caching anything.
                return null;
            }
        }
        return local;
    }
}
