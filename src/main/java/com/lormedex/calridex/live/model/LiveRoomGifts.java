package com.lormedex.calridex.live.model;

import java.util.List;

/** The gifts one can send in a room. */
public class LiveRoomGifts {
    public List<Gift> gifts;

    public static class Gift {
        public int id;
        public String name;
        public String imgPreview;
        public int price;
    }
}
