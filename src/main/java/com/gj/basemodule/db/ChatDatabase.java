package com.gj.basemodule.db;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.gj.basemodule.db.model.IMUserInfo;

import tv.zenlemex.core.util.AppUtils;

/** The local IM database: the chat partners the lists have shown. */
@Database(entities = {IMUserInfo.class}, version = 1, exportSchema = false)
public abstract class ChatDatabase extends RoomDatabase {
    private static volatile ChatDatabase instance;

    public abstract IMUserInfoDao imUserInfoDao();

    public static ChatDatabase getInstance() {
        if (instance == null) {
            synchronized (ChatDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(AppUtils.getContext(), ChatDatabase.class, "chat.db").build();
                }
            }
        }
        return instance;
    }
}
