package com.gj.basemodule.db;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.gj.basemodule.db.model.IMUserInfo;

import java.util.concurrent.Executors;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import tv.zenlemex.core.util.AppUtils;

/** The local IM database: the chat partners the lists have shown. */
@Database(entities = {IMUserInfo.class}, version = 1, exportSchema = false)
public abstract class ChatDatabase extends RoomDatabase {
    private static volatile ChatDatabase instance;
    /** Writes run here one after the other, so a clear and a later fill keep their order. */
    public static final Scheduler WRITES = Schedulers.from(Executors.newSingleThreadExecutor());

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
