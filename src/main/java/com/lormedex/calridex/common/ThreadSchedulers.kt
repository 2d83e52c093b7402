/*
 * Shared RxJava schedulers for IO, new-thread and Android main-thread work, used by
 * StickerDownloader.
 */
package com.lormedex.calridex.common

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 放到一起统一管理
 */
val ioScheduler: Scheduler = Schedulers.io()
val newThreadScheduler: Scheduler = Schedulers.newThread()
val uiScheduler = AndroidSchedulers.mainThread()
