// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2, not served by any registry): an in-process
// IM store written from this project's callers. Only the members the app and its tests call.
package com.tencent.imsdk.v2;

/** Offline push settings of a message; there is no push service here, so it carries nothing. */
public class V2TIMOfflinePushInfo {
}
