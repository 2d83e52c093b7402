package com.gj.basemodule.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.gj.basemodule.db.model.ChatMessage;

import java.util.List;

/** Local chat-room history: the newest KEEP messages of each room are kept for each user. */
@Dao
public interface RoomMessageDao {
    int KEEP = 50;

    @Insert
    long insert(ChatMessage message);

    /** Newest first. */
    @Query("SELECT * FROM room_message WHERE targetId = :targetId AND uid = :uid ORDER BY time DESC, id DESC LIMIT " + KEEP)
    List<ChatMessage> getMessages(String targetId, String uid);

    /** Trims the room's stored history to the newest KEEP messages. */
    @Query("DELETE FROM room_message WHERE targetId = :targetId AND uid = :uid AND id NOT IN "
            + "(SELECT id FROM room_message WHERE targetId = :targetId AND uid = :uid ORDER BY time DESC, id DESC LIMIT " + KEEP + ")")
    void updateRecord(String targetId, String uid);
}
