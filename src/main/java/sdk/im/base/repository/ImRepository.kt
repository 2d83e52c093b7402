package sdk.im.base.repository

import com.gj.basemodule.db.ChatDatabase
import com.gj.rong.intimacy.IntimacyHeatNotifier
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import im.repository.IMRepository
import io.reactivex.disposables.CompositeDisposable

/** The local IM data of the logged-in user: chat partners (for the search) and intimacy heat. */
object ImRepository {
    private val disposables = CompositeDisposable()

    /** Fetches the infos and heat of every one-to-one partner from the server and keeps them. */
    @JvmStatic
    fun syncPeers() {
        V2TIMManager.getConversationManager().getConversationList(0, Int.MAX_VALUE, object : V2TIMValueCallback<V2TIMConversationResult> {
            override fun onSuccess(result: V2TIMConversationResult) {
                val ids = result.conversationList.mapNotNull { it.userID }.joinToString(",")
                if (ids.isEmpty()) return
                disposables.add(IMRepository.getInstance().getIMUserInfos(ids).observeOn(ChatDatabase.WRITES)
                    .subscribe({ ChatDatabase.getInstance().imUserInfoDao().insertAll(it) }, {}))
                disposables.add(IMRepository.getInstance().getIntimacyList(ids)
                    .subscribe({ IntimacyHeatNotifier.update(it) }, {}))
            }

            override fun onError(code: Int, desc: String?) {}
        })
    }

    @JvmStatic
    fun release() {
        disposables.clear()
        IntimacyHeatNotifier.clear()
    }
}
