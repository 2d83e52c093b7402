/*
 * RequestTag subclass adding nothing; failures log under the given path.
 */
package com.gj.basemodule.network;

public class ApiRequestHandler<T> extends RequestTag<T> {
    public ApiRequestHandler(String path) {
        super(path);
    }
}
