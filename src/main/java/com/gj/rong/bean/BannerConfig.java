package com.gj.rong.bean;

import java.util.List;

/** The banners of one banner slot. */
public class BannerConfig {
    public List<Banner> banners;

    public static class Banner {
        public String imageUrl;
        public String jumpUrl;
    }
}
