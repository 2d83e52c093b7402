package com.gj.rong.intimacy

import com.gj.basemodule.db.model.IntimacyInfo
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.ConcurrentHashMap

/** Keeps the intimacy heat per user and tells the intimacy lists when any of it changes. */
object IntimacyHeatNotifier {
    private val heats = ConcurrentHashMap<String, Int>()
    private val updates = PublishRelay.create<Unit>()

    /** Delivered on the main thread, where the lists live. */
    @JvmStatic
    fun observeHeatUpdates(): Observable<Unit> = updates.observeOn(AndroidSchedulers.mainThread())

    @JvmStatic
    fun heatOf(uid: String?): Int = uid?.let { heats[it] } ?: 0

    /** Stores the heats; the lists refresh once when at least one of them changed. */
    @JvmStatic
    fun update(infos: List<IntimacyInfo>) {
        var changed = false
        for (info in infos) {
            val uid = info.uid ?: continue
            if (heats.put(uid, info.intimacy) != info.intimacy) changed = true
        }
        if (changed) updates.accept(Unit)
    }

    @JvmStatic
    fun clear() = heats.clear()
}
