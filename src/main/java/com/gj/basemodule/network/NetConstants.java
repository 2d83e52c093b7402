/*
 * Holds one request path; toServerUrl hands its argument to ApiPaths.toServerUrl.
 */
package com.gj.basemodule.network;

public class NetConstants {
    public static final String MF_INDEX_AN_TIAN_REPORT = "/mf/index/anTianReport";

    public static String toServerUrl(String path) {
        return ApiPaths.toServerUrl(path);
    }
}
