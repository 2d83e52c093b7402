/*
 * A plain data holder for an effect configuration: a version string and a URL.
 */
package app.data.remote.model;

public class EffectConfig {
    public String version;
    public String url;
}
