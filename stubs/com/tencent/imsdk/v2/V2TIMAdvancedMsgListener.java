// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2, not served by any registry): an in-process
// IM store written from this project's callers. Only the members the app and its tests call.
package com.tencent.imsdk.v2;

public abstract class V2TIMAdvancedMsgListener {
    /** A message for the logged-in user (one-to-one to them, or in a group they are in). */
    public void onRecvNewMessage(V2TIMMessage msg) {
    }
}
