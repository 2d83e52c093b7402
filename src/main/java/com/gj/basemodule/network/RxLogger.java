/*
 * RequestTag over Object, so it fits any stream's doOnEach.
 */
package com.gj.basemodule.network;

public class RxLogger extends RequestTag<Object> {
    public RxLogger(String tag) {
        super(tag);
    }
}
