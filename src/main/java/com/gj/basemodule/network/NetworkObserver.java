/*
 * Generic subclass of BaseObserver that adds no fields or methods.
 */
package com.gj.basemodule.network;

import com.gj.basemodule.rx.BaseObserver;

public class NetworkObserver<T> extends BaseObserver<T> {
}
