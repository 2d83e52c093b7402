/*
 * Enum naming two HTTP methods, GET and POST, in that order.
 */
package com.gj.basemodule.network;

public enum RequestMethod {
    GET, POST
}
