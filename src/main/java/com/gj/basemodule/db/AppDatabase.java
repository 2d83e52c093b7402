/*
 * Holds one Room database for the room_message table, built lazily from BaseApp.appContext.
 * getAppDataBase returns the same instance as getInstance.
 */
package com.gj.basemodule.db;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.gj.basemodule.BaseApp;
import com.gj.basemodule.db.dao.RoomMessageDao;
import com.gj.basemodule.db.model.ChatMessage;

/** The app's local database (Room). Callers query it on the main thread. */
@Database(entities = {ChatMessage.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    private static final String NAME = "app.db";
    private static AppDatabase instance;

    public abstract RoomMessageDao roomMessageDao();

    /** The open database; opened again after close(). */
    public static synchronized AppDatabase getInstance() {
        // A closed instance reports isOpen() false, so the next call builds a new one. The
        // synchronized method keeps two threads from building two at once.
        if (instance == null || !instance.isOpen()) {
            instance = Room.databaseBuilder(BaseApp.appContext, AppDatabase.class, NAME)
                    .allowMainThreadQueries()
                    .build();
        }
        return instance;
    }

    public static AppDatabase getAppDataBase() {
        return getInstance();
    }
}
