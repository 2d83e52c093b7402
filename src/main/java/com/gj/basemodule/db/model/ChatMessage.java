package com.gj.basemodule.db.model;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/** A chat-room message kept on this device, per room (targetId) and signed-in user (uid). */
@Entity(tableName = "room_message", indices = {@Index({"targetId", "uid"})})
public class ChatMessage {
    @PrimaryKey(autoGenerate = true)
    public long id;
    public String targetId;
    public String uid;
    /** The message as it came (JSON). */
    public String content;
    public long time;
    /** The IM message's id. */
    public String msgId;
}
