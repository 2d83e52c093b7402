/*
 * Keeps the app's remote configuration in sync and reports device identifiers to the server
 * through one shared, lazily created instance. startSyncDataFromNetwork fetches the app config
 * until a load succeeds, fetches the medal config when flagged or when usermodel_base is empty,
 * and can then report the session. A successful config load posts the config on RxBus, may start
 * level and medal downloads, and updates the domains. Plain boolean fields track loads in flight
 * and loads already done; only the medal-loading guard is atomic.
 */
package com.zenlemex.login.http

import android.Manifest
import android.app.Activity
import android.text.TextUtils

import app.data.remote.AppConfigRepository

import cn.jpush.android.api.JPushInterface

import com.lormedex.calridex.config.DomainConfig
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.common.PrivacyUtils
import com.gj.basemodule.common.RxBus
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.model.MedalConfig
import com.gj.basemodule.network.HttpClientManager
import com.gj.basemodule.rx.BaseObserver
import com.gj.basemodule.observer.SimpleObserver
import com.gj.basemodule.utils.PermissionUtils
import com.zenlemex.login.helper.DeviceIdHelper
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.Rationale

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import app.core.util.log.AppLog
import app.framework.http.response.BaseResponse

import java.util.concurrent.atomic.AtomicBoolean

import tv.zenlemex.core.network.exception.ApiException
import tv.zenlemex.core.network.exception.NetworkException
import tv.zenlemex.core.util.UIUtils

class ChatAppConfigDataHelper private constructor() {

    /**
     * Set only by a successful config load and never cleared here, so once it is true
     * sendAppConfigEvent posts the cached config instead of fetching it again.
     */
    private var hasSyncConfig: Boolean = false
    /**
     * Stops overlapping fetchAppConfig calls; it is cleared on error and at the end of onNext.
     */
    private var isLoadingConfig: Boolean = false
    /**
     * Set when the server's medal version is newer or a medal fetch failed, so the next
     * startSyncDataFromNetwork retries the fetch.
     */
    private var isNeedUpdateMedalRepository = false
    /**
     * True after a medal fetch has succeeded; the config handler reads it together with
     * isUpdatingMedalRepository to decide whether to fetch again.
     */
    private var isUpdatedMedalRepository: Boolean = false
    private var isUpdatingMedalRepository: Boolean = false
    /**
     * Guards getMedalsConfig itself, so at most one medal request starts however many paths ask
     * for one.
     */
    private val isLoadingMedalConfig = AtomicBoolean(false)
    private var repository: AppConfigRepository = AppConfigRepository()
    /**
     * Set before the upload and reset only on error, so after one success later reportDeviceId
     * calls send nothing.
     */
    var reportFlag : Boolean = false
    /**
     * The same one-shot rule for the push registration id; setReportJiGuangFlag is the outside way
     * to reset it.
     */
    var reportJiGuangFlag: Boolean = false
        private set

    //从网络同步数据
    @JvmOverloads
    fun startSyncDataFromNetwork(activity: Activity, callback: OnPermissionDialogShowCallback? = null,isReport:Boolean = true) {
        // After the first successful load, later sync calls skip the config fetch.
        if (!hasSyncConfig) {
            checkLevelUpdate()
        }
        if (isNeedUpdateMedalRepository || TextUtils.isEmpty(AppConfig.getInstance().usermodel_base)) {
            // Marked before the call so that a config load finishing meanwhile takes the refetch
            // branch and does not start another fetch while usermodel_base is set.
            isUpdatingMedalRepository = true
            getMedalsConfig(AppConfig.getInstance().medalsConfigVersion)
        }
        // Passing isReport = false syncs data without reporting the session or device.
        if (isReport) {
            checkAndReportSession(activity,callback)
        }
    }

    /**
     * Without a session cookie, a default request goes out first on the io scheduler; reporting
     * runs only from its onNext, so nothing is reported until a response arrives.
     */
    private fun checkAndReportSession(activity: Activity, callback: OnPermissionDialogShowCallback?) {
        val phpSessId = HttpClientManager.getInstance().getCookieValue(HttpClientManager.CookieKeys.SESSION_ID_COOKIE)
        if (TextUtils.isEmpty(phpSessId)) {
            repository.postDefaultRequest()
                    .subscribeOn(Schedulers.io())
                    .subscribe(object : BaseObserver<BaseResponse>() {
                        override fun onNext(response: BaseResponse) {
                            reportDeviceInfo(activity,callback)
                        }

                        override fun onApiFailed(e: ApiException): Boolean {
                            return false
                        }

                        override fun onNetworkError(e: NetworkException): Boolean {
                            return false
                        }
                    })
        } else {
            reportDeviceInfo(activity,callback)
        }
    }


    private fun checkLevelUpdate() {
        AppLog.info("ChatAppConfigDataHelper", "checkLevelUpdate is loading: $isLoadingConfig")
        if (isLoadingConfig) {
            return
        }
        isLoadingConfig = true
        // Subscribed on io and observed on the main thread, so the flag updates and RxBus posts in
        // the handlers run on the main thread.
        repository.fetchAppConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { AppConfig.getInstance() }
                .subscribe(object : SimpleObserver<AppConfig>(false) {
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        isLoadingConfig = false
                    }

                    override fun onNext(appConfig: AppConfig) {
                        AppLog.info("ChatAppConfigDataHelper", "load config success")
                        RxBus.getInstance().send(appConfig)
                        hasSyncConfig = true
                        // Versions are compared as integers, for example levelConfigVersion "5"
                        // against currentLevelConfigVersion "3" starts a level icon fetch for "5".
                        if (Integer.parseInt(AppConfig.getInstance().levelConfigVersion) > Integer.parseInt(AppConfig.getInstance().currentLevelConfigVersion)) {
                            getLevelConfigInfo(AppConfig.getInstance().levelConfigVersion)
                        }
                        if (!TextUtils.isEmpty(AppConfig.getInstance().wallPaper)) {
                            ImageLoader.getInstance().loadImage(UIUtils.getContext(), AppConfig.getInstance().wallPaper, null)
                        }

                        // A newer medal version always sets the need flag. If a fetch was already
                        // started or completed, it refetches only when usermodel_base is empty;
                        // otherwise it starts one. For example, "7" against "6" with no earlier
                        // fetch starts a fetch.
                        if (Integer.parseInt(AppConfig.getInstance().medalsConfigVersion) > Integer.parseInt(AppConfig.getInstance().currentMedalsConfigVersion)) {
                            isNeedUpdateMedalRepository = true
                            if (isUpdatingMedalRepository || isUpdatedMedalRepository) {
                                if (TextUtils.isEmpty(AppConfig.getInstance().usermodel_base)) {
                                    isUpdatingMedalRepository = true
                                    getMedalsConfig(AppConfig.getInstance().medalsConfigVersion)
                                }
                            } else {
                                isUpdatingMedalRepository = true
                                getMedalsConfig(AppConfig.getInstance().medalsConfigVersion)
                            }
                        }
                        // Both domains are refreshed from every successful config load, not only
                        // when versions change.
                        DomainConfig.getInstance().updateSafeStatDomain(AppConfig.getInstance().statDomain)
                        DomainConfig.getInstance().updateSafeWebDomain(AppConfig.getInstance().urlDomain)
                        isLoadingConfig = false
                    }
                })
    }

    /**
     * The level icon response is subscribed to and otherwise not handled here.
     */
    private fun getLevelConfigInfo(levelConfigVersion: String) {
        repository.fetchLevelIcons(levelConfigVersion)
                .subscribe(SimpleObserver(false))
    }

    /**
     * The version passed in is stored along with the config on success, so the next config load no
     * longer sees that version as newer. Errors reset the flags so a later sync call retries.
     */
    private fun getMedalsConfig(medalsConfigVersion: String) {
        if (isLoadingMedalConfig.get()) return
        isLoadingMedalConfig.set(true)
        repository.fetchMedalConfig()
                .subscribe(object : BaseObserver<MedalConfig>() {
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        isLoadingMedalConfig.set(false)
                        isUpdatingMedalRepository = false
                        isUpdatedMedalRepository = false
                        isNeedUpdateMedalRepository = true
                    }

                    override fun onNext(medalConfig: MedalConfig) {
                        isLoadingMedalConfig.set(false)
                        isUpdatingMedalRepository = false
                        isUpdatedMedalRepository = true
                        isNeedUpdateMedalRepository = false
                        AppConfig.getInstance().updateCurrentMedalsConfigVersion(medalsConfigVersion, medalConfig)
                    }
                })
    }

    /**
     * The device id is reported and the callback finished on every call; the session cookie is
     * read again because the default request may have run just before.
     */
    private fun reportDeviceInfo(activity: Activity,callback: OnPermissionDialogShowCallback?){
        //上报设备信息
        reportDeviceId()
        callback?.onFinish()
        val phpSessId = HttpClientManager.getInstance().getCookieValue(HttpClientManager.CookieKeys.SESSION_ID_COOKIE)
        if (!TextUtils.isEmpty(phpSessId)){
            reportRegisterId()
        }
    }


    /**
     * Returns silently when PrivacyUtils.canInitSDK is false; otherwise it calls onShow before the
     * cooldown check. The rationale step executes at once, so the request goes ahead without an
     * explanation screen.
     */
    private fun requestPhoneStatePermission(activity: Activity, callback: OnPermissionDialogShowCallback?) {
        if (!PrivacyUtils.canInitSDK()) {
            return
        }
        callback?.onShow()
        if (!PermissionUtils.canRequest(Manifest.permission.READ_PHONE_STATE)) {
            AppLog.error("", "权限申请处于冷却中：" + Manifest.permission.READ_PHONE_STATE)
            return
        }
        // Granted and denied both end the dialog and report the device id; denied also shows a
        // toast.
        AndPermission.with(activity)
                .runtime()
                .permission(Manifest.permission.READ_PHONE_STATE)
                .onGranted(Action<List<String>> {
                    callback?.onFinish()
                    reportDeviceId()
                })
                .onDenied(Action<List<String>> {
                    //拒绝
                    callback?.onFinish()
                    reportDeviceId()
                    UIUtils.showToast("请在设置中打开设备信息权限")
                })
                .rationale(Rationale<List<String>> { _, _, executor -> executor.execute() })
                .start()
    }

    /**
     * DeviceIdHelper.init runs on every call, even when reportFlag skips the upload. This upload
     * uses AppConfigRepository.getInstance() rather than the repository field.
     */
    fun reportDeviceId() {
        DeviceIdHelper.init(UIUtils.getContext())
        if (!reportFlag){
            reportFlag = true
            AppConfigRepository.getInstance().uploadDeviceInfo()
                    .subscribe(object : SimpleObserver<BaseResponse>(false) {
                        override fun onError(e: Throwable) {
                            super.onError(e)
                            reportFlag = false
                        }
                    })
        }
    }

    /**
     * The registration id is read at report time, and the flag is set before the request so
     * overlapping calls upload it once.
     */
    fun reportRegisterId() {
        if (!reportJiGuangFlag) {
            reportJiGuangFlag = true
            val registrationId = JPushInterface.getRegistrationID(UIUtils.getContext())
            AppLog.debug("jiguang", "reportRegisterId: $registrationId")
            repository.uploadJpushId(registrationId)
                    .subscribe(object : SimpleObserver<BaseResponse>(false) {
                        override fun onError(e: Throwable) {
                            super.onError(e)
                            reportJiGuangFlag = false
                        }
                    })
        }
    }

    /**
     * Setting false lets the next reportRegisterId upload the id again.
     */
    fun setReportJiGuangFlag(flag: Boolean) {
        reportJiGuangFlag = flag
    }

    /**
     * If no load has succeeded yet, it starts one, and that load's success posts the config on
     * RxBus in place of this call.
     */
    fun sendAppConfigEvent() {
        AppLog.info("ChatAppConfigDataHelper", "sendAppConfigEvent has sync : $hasSyncConfig")
        if (hasSyncConfig) {
            RxBus.getInstance().send(AppConfig.getInstance())
        } else {
            checkLevelUpdate()
        }
    }

    /**
     * onShow runs before the phone-state permission request; onFinish runs after device reporting
     * and after either permission result.
     */
    interface OnPermissionDialogShowCallback {
        //当弹窗显示时
        fun onShow()

        //当弹窗消失时
        fun onFinish()
    }

    companion object {
        /**
         * Public and mutable; getInstance fills it on first use and returns the same object
         * afterwards.
         */
        var INSTANCE: ChatAppConfigDataHelper? = null

        @JvmStatic
        fun getInstance(): ChatAppConfigDataHelper {
            var instance = INSTANCE
            if (instance == null) {
                instance = ChatAppConfigDataHelper()
                INSTANCE = instance
            }
            return instance
        }
    }
}
