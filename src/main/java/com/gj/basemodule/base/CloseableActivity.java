package com.gj.basemodule.base;

/** A call page that CallService closes; also a CloseablePage. */
public interface CloseableActivity extends CloseablePage {
}
