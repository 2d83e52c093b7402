package sdk.chat.api.repository.model;

/** The newest app version the server offers. forceFlag is numeric text (1 = no install prompt). */
public class AppLatestVersion {
    public Integer versionCode;
    public String fixLog;
    public String forceFlag;
    public String lastVersion;
    public String downloadUrl;
}
