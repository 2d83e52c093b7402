package com.gj.basemodule.base;

/** A page that closes itself when a call ends or the user is logged out. */
public interface CloseablePage {
    void close();
}
