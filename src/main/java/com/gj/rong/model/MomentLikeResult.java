package com.gj.rong.model;

/** The like count after a moment like. */
public class MomentLikeResult {
    public int likeNum;
    public boolean liked;
}
