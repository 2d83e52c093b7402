package com.gj.basemodule.model;

import java.util.List;

/** Settings shipped with the app (assets/local_config.json). */
public class LocalBean {
    /** VIP message bubbles, by mbId - 1. */
    public List<MbListDTO> mbList;

    public static class MbListDTO {
        /** Bubble image (nine-patch source) URL. */
        public String rightImg9;
        /** Text colour on the bubble, "#RRGGBB". */
        public String color;
    }
}
