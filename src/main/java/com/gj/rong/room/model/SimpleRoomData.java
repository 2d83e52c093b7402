package com.gj.rong.room.model;

import java.util.ArrayList;
import java.util.List;

/** The current room and the signed-in user's standing in it. */
public class SimpleRoomData {
    /** Numeric. */
    public String roomId;
    public boolean isOwner;
    public List<String> admin_uids = new ArrayList<>();
    public boolean isSign;
    public int identity;
    public int vipLevel;
    public int mbId;
    public String myFamilyFrame;
    public String myFamilyMedal;
    public String familyName;
}
