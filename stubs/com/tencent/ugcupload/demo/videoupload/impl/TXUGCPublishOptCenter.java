// Stand-in for the Tencent UGC upload demo's route center: it re-resolves the upload routes on a
// network change; there are no upload routes here.
package com.tencent.ugcupload.demo.videoupload.impl;

public class TXUGCPublishOptCenter {
    private static final TXUGCPublishOptCenter INSTANCE = new TXUGCPublishOptCenter();

    public static TXUGCPublishOptCenter getInstance() {
        return INSTANCE;
    }

    public void reFresh() {
    }
}
