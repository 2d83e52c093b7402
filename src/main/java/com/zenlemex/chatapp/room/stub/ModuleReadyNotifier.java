/*
 * Each construction posts a ModuleReadyEvent carrying true to the default EventBus.
 */
package com.zenlemex.chatapp.room.stub;

import org.greenrobot.eventbus.EventBus;

public final class ModuleReadyNotifier {
    // 创建时通过 EventBus 发送事件
    public ModuleReadyNotifier() {
        EventBus.getDefault().post(new ModuleReadyEvent(true));
    }
}
