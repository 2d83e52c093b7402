package sdk.im.base.manager;

import sdk.im.base.repository.ImRepository;

/** What the IM side reloads when the main screen starts. */
public class StartupRefreshManager {
    private static final StartupRefreshManager INSTANCE = new StartupRefreshManager();

    public static StartupRefreshManager getInstance() {
        return INSTANCE;
    }

    public void refresh() {
        ImRepository.syncPeers();
    }
}
