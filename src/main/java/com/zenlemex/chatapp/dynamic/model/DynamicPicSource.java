/*
 * Gives a grid picture's thumbnail URL and its full-size URL.
 */
package com.zenlemex.chatapp.dynamic.model;

/**
 * 九宫格图片来源
 */
public interface DynamicPicSource {
    String getThumbUrl();

    String getUrl();
}
