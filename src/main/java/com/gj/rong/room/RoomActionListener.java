/*
 * Callback contract through which room views report a tap on a list item at a position, or on a
 * user.
 */
package com.gj.rong.room;

import android.view.View;

import com.gj.rong.room.message.SimpleUserInfo;

/**
 * Description: 房间事件监听器
 */
public interface RoomActionListener {
    void onItemClick(View v, int position);

    void onUserClick(SimpleUserInfo userInfo);
}
