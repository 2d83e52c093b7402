/*
 * Behaves as RequestTag: logs a failure under path, nothing else.
 */
package com.gj.basemodule.network;

public class RequestErrorHandler<T> extends RequestTag<T> {
    public RequestErrorHandler(String path) {
        super(path);
    }
}
