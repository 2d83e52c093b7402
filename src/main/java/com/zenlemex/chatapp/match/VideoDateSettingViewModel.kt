/*
 * Backs the video dating settings screen by loading setting and statistics data from repositories
 * into LiveData, holding a chosen video path, and switching the dating feature on or off. Each Rx
 * request adds its Disposable to one CompositeDisposable, which is cleared when the ViewModel is
 * cleared. Publishing goes to one of two repository methods depending on the type. After a switch,
 * the result is pushed to isVideoDateOpen, sent over RxBus and, on success, stored in
 * UserInfoConfig. startListening and stopListening pass straight through to the settings
 * repository.
 */
package com.zenlemex.chatapp.match

import android.app.Activity
import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.chunlian.jiaoyou.R
import com.gj.basemodule.common.RxBus
import com.gj.basemodule.rx.BaseObserver
import com.gj.basemodule.model.UserInfoConfig
import com.zenlemex.chatapp.friends.FriendsRepository
import com.zenlemex.chatapp.friends.model.StatisticsBean
import com.zenlemex.chatapp.friends.model.VideoDateSettingBean
import com.zenlemex.chatapp.match.repository.VideoSettingRepository
import com.zenlemex.chatapp.repository.UserRepository
import app.framework.http.response.BaseResponse
import io.reactivex.disposables.CompositeDisposable
import tv.zenlemex.core.network.exception.ApiException
import tv.zenlemex.core.util.AppUtils

class VideoDateSettingViewModel : ViewModel() {
    private val disposables = CompositeDisposable()
    private var settingRepository: VideoSettingRepository = VideoSettingRepository.getInstance()

    private val _settingData = MutableLiveData<VideoDateSettingBean>()
    val settingData: LiveData<VideoDateSettingBean> = _settingData

    private val _statisticsData = MutableLiveData<StatisticsBean>()
    val statisticsData: LiveData<StatisticsBean> = _statisticsData

    private val _videoLiveData = MutableLiveData<String>()
    var videoLiveData: LiveData<String> = _videoLiveData

    private var _status = MutableLiveData<Int>()
    val status: LiveData<Int> = _status

    /**
     * Starts from the stored datingStatus, where only 1 counts as open; any other value starts as
     * closed.
     */
    private var _isVideoDateOpen = MutableLiveData<Boolean>().apply {
        value = UserInfoConfig.getInstance().datingStatus == 1
    }
    val isVideoDateOpen: LiveData<Boolean> = _isVideoDateOpen

    private val repository: FriendsRepository = FriendsRepository.getInstance()

    private val userRepository = UserRepository.getInstance()


    fun startListening() {
        settingRepository.startListening()
    }

    fun stopListening() {
        settingRepository.stopListening()
    }

    fun loadSettingData() {
        settingRepository.getSettingData()
                .doOnSubscribe {
                    // Keeping the Disposable lets onCleared cancel a pending request, so
                    // _settingData is not set after the ViewModel is gone.
                    disposables.add(it)
                }
                .subscribe(object : BaseObserver<VideoDateSettingBean>() {
                    override fun onNext(t: VideoDateSettingBean) {
                        _settingData.value = t
                    }
                })
    }

    fun loadStatisticsData() {
        userRepository.getStatistics()
                .doOnSubscribe {
                    disposables.add(it)
                }
                .subscribe(object : BaseObserver<StatisticsBean>() {
                    override fun onNext(t: StatisticsBean) {
                        _statisticsData.value = t
                    }

                    // BaseObserver's own error handling runs first, then the message is logged;
                    // statisticsData keeps its previous value.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        Log.d("TAG", "onError() called with: e = ${e.message}")
                    }
                })

    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    fun openVideoSetting(activity: Activity) {
        settingRepository.openVideoSetting(activity, VideoDateSettingCallback())
    }

    fun setVideoPath(path: String?) {
        // postValue can be called from any thread and delivers on the main thread later; several
        // quick calls may only deliver the last path, and null is passed on as is.
        _videoLiveData.postValue(path)
    }


    fun publishVideoDate(activity: FragmentActivity, videoPath: String, cover: String, type: Int, momentId: Long, isDynamic: Boolean, callBack: VideoSettingRepository.Callback) {
        // Types 3 and 5 go to publishSpecialTypeVideo; any other type, for example 1, goes to
        // publishVideo, with all other arguments passed unchanged.
        if (type == 3 || type == 5) {
            settingRepository.publishSpecialTypeVideo(activity, videoPath, cover, type, momentId, isDynamic, callBack)
        } else {
            settingRepository.publishVideo(activity, videoPath, cover, type, momentId, isDynamic, callBack)
        }

    }

    fun setVideoDateOpen(status: Boolean) {
        repository.setVideoDateStatus(status)
                .doOnSubscribe {
                    disposables.add(it)
                }
                .subscribe(object : BaseObserver<BaseResponse>() {
                    // Only the listed codes change state here and return false; every other code
                    // returns true and leaves all LiveData untouched.
                    override fun onApiFailed(e: ApiException): Boolean {
                        when(e.code){
                            // Example: setVideoDateOpen(true) failing with 50213 sets
                            // isVideoDateOpen to false, sends false on RxBus and sets status to
                            // 50213.
                            50202,50215,50214,50213,60003->{
                                _isVideoDateOpen.value = !status
                                RxBus.getInstance().send(!status)
                                _status.value = e.code
                                return false
                            }
                        }
                        return true
                    }
                    override fun onNext(t: BaseResponse) {
                        // Only code 0 counts as success. It updates the flag, broadcasts it, shows
                        // a toast and stores it in UserInfoConfig, which the next ViewModel reads
                        // at start. Any other code only shows the server's message.
                        if (t.code == 0) {
                            _isVideoDateOpen.value = status
                            RxBus.getInstance().send(status)
                            AppUtils.showToast(if (status) R.string.video_date_is_open else R.string.video_date_is_close)
                            UserInfoConfig.getInstance().switchVideoDate(status)
                        } else {
                            AppUtils.showToastMessage(t.msg)
                        }
                    }
                })
    }

}
