/*
 * Function used as a map step that copies a fetched AppConfig into the AppConfig singleton via
 * updateInfo and returns the same object unchanged.
 */
package app.data.remote;

import com.gj.basemodule.common.AppConfig;

import io.reactivex.functions.Function;

public final class AppConfigUpdater implements Function<AppConfig, AppConfig> {
    public static final AppConfigUpdater instance = new AppConfigUpdater();

    private AppConfigUpdater() {
    }

    @Override
    public final AppConfig apply(AppConfig vo) throws Exception {
        AppConfig.getInstance().updateInfo(vo);
        return vo;
    }
}
