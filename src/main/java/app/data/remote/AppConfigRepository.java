/*
 * Builds RxJava pipelines for app-level server calls: reporting device identifiers and the push
 * registration id, the app-init request, and fetching app config, version, level icons, medals and
 * effect models. Most request methods create a request with an ApiPaths URL only when subscribed,
 * send it through the ApiClient singleton, check the reply with a response transformer and, for
 * data calls, unwrap the data field. Device identifiers are encrypted with the public key held in
 * SecureStore before sending. Three calls (fetchAppConfig, uploadJpushId, fetchLevelIcons) also
 * write into the AppConfig singleton, so those side effects happen only when a subscriber runs
 * them.
 */
package app.data.remote;

import android.text.TextUtils;

import app.data.remote.model.EffectConfig;
import app.data.remote.request.DeviceInfoRequest;
import app.data.remote.request.PushIdRequest;
import app.framework.http.ApiClient;
import app.framework.http.request.BaseRequest;
import app.framework.http.response.BaseResponse;
import app.framework.http.response.DataResponseTransformer;
import app.framework.http.response.ResponseTransformer;
import app.core.util.log.AppLog;
import app.framework.rx.ResultTransformer;
import app.logger.Logger;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.model.AppLevelIcon;
import com.gj.basemodule.model.MedalConfig;
import com.gj.basemodule.model.SenseModel;
import com.gj.basemodule.network.ApiPaths;
import com.gj.basemodule.network.RequestTag;
import com.gj.basemodule.utils.DeviceInfoUtils;
import com.gj.basemodule.utils.EncryptUtils;
import com.gj.basemodule.utils.SecureStore;
import com.umeng.commonsdk.UMConfigure;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.ReplaySubject;
import io.reactivex.Observable;

import sdk.chat.api.repository.model.AppLatestVersion;

import tv.zenlemex.core.util.AppUtils;

public class AppConfigRepository {
    /**
     * Created eagerly when the class loads; getInstance hands this one object to every caller.
     */
    private static final AppConfigRepository instance = new AppConfigRepository();

    public static AppConfigRepository getInstance() {
        return instance;
    }

    // Always emits exactly one value (the OAID, or an empty string) and then completes.
    private void fetchOaid(ReplaySubject<String> subject) {
        try {
            // The catch only covers exceptions thrown synchronously by getOaid itself, not
            // anything thrown later inside the callback. A null OAID becomes an empty string so
            // the map step downstream can test it with isEmpty.
            UMConfigure.getOaid(AppUtils.getContext(), s -> {
                AppLog.info("MdidManager", "umeng SDK getOaid =" + s, true);
                subject.onNext(s == null ? "" : s);
                subject.onComplete();
            });
        } catch (Exception e) {
            AppLog.info("MdidManager", "umeng SDK getOaid Failed", true);
            subject.onNext("");
            subject.onComplete();
        }
    }

    public Observable<BaseResponse> uploadDeviceInfo() {
        Logger.debug("准备上报 deviceId");
        // The OAID fetch starts here, when the method is called rather than on subscription;
        // ReplaySubject keeps the value so a subscriber attached later still gets it, and hide()
        // stops callers from pushing into the subject.
        ReplaySubject<String> subject = ReplaySubject.create();
        fetchOaid(subject);
        // subscribeOn moves the subscription to an io thread; when the OAID has already arrived,
        // the replay on subscribe runs the map, encryption and post there too.
        return subject.hide()
                .map(oaid -> {
                    String deviceId = DeviceInfoUtils.getDeviceId(AppUtils.getContext());
                    String macAddress = DeviceInfoUtils.getMacAddress(AppUtils.getContext());
                    String imei = DeviceInfoUtils.getImei(AppUtils.getContext());

                    // An empty device id is replaced by the OAID; if both are empty, an empty id
                    // is passed on to be encrypted.
                    if (TextUtils.isEmpty(deviceId)) {
                        deviceId = oaid;
                    }
                    AppLog.debug("MdidManager", "deviceId: " + deviceId + " ,macAddress: " + macAddress + " ,imei: " + imei + " ,oaid: " + oaid);

                    DeviceInfoRequest requestVO = new DeviceInfoRequest();
                    // The public key is read from SecureStore for each field on every call; the
                    // oaid field stays unset when the OAID is empty.
                    requestVO.deviceId = EncryptUtils.encrypt((String) SecureStore.get("public_key"), deviceId);
                    requestVO.macAddress = EncryptUtils.encrypt((String) SecureStore.get("public_key"), macAddress);
                    requestVO.imei = EncryptUtils.encrypt((String) SecureStore.get("public_key"), imei);
                    if (!TextUtils.isEmpty(oaid)) {
                        requestVO.oaid = EncryptUtils.encrypt((String) SecureStore.get("public_key"), oaid);
                    }
                    requestVO.url = ApiPaths.toServerUrl(ApiPaths.REPORT_DEVICE_ID);
                    return requestVO;
                })
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ResponseTransformer())
                .subscribeOn(Schedulers.io())
                .doOnNext(response -> AppLog.verbose("AppConfigRepository", "上报成功了 ： "))
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable th) throws Exception {
                        // Logger.error receives "error" in place of a null message; doOnError only
                        // observes, so the throwable still reaches the subscriber.
                        String msg = th.getMessage();
                        if (msg == null) {
                            msg = "error";
                        }
                        Logger.error(msg, th);
                    }
                })
                .doOnEach(new RequestTag<>(ApiPaths.REPORT_DEVICE_ID));
    }

    /**
     * AppConfig's registration status is set to true only after ResponseTransformer lets the reply
     * through, and before ResultTransformer runs.
     */
    public Observable<BaseResponse> uploadJpushId(String registrationId) {
        // A null or empty id is filtered out, so the stream completes with no request and no
        // change to AppConfig.
        return Observable.just(registrationId)
                .filter(s -> !TextUtils.isEmpty(s))
                .map(s -> {
                    PushIdRequest vo = new PushIdRequest();
                    vo.registrationId = s;
                    vo.url = ApiPaths.toServerUrl(ApiPaths.REPORT_JPUSH_REGISTRATION_ID);
                    return vo;
                })
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ResponseTransformer())
                .doOnNext(s -> AppConfig.getInstance().updateJpushRegistrationStatus(true))
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiPaths.REPORT_JPUSH_REGISTRATION_ID));
    }

    public Observable<BaseResponse> postDefaultRequest() {
        // fromCallable builds a fresh request on each subscription, so resubscribing repeats the
        // call.
        return Observable.fromCallable(() -> {
            BaseRequest vo = new BaseRequest();
            vo.url = ApiPaths.toServerUrl(ApiPaths.APP_INIT);
            return vo;
        })
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ResponseTransformer())
                .doOnEach(new RequestTag<>(ApiPaths.APP_INIT));
    }

    public Observable<AppConfig> fetchAppConfig() {
        // Sent as a GET; the unwrapped data passes through AppConfigUpdater, which stores it in
        // the AppConfig singleton and hands the same object on to the subscriber.
        return Observable.fromCallable(() -> {
            BaseRequest vo = new BaseRequest();
            vo.url = ApiPaths.toServerUrl(ApiPaths.APP_CONFIG);
            return vo;
        })
                .flatMap(ApiClient.getInstance()::get)
                .compose(new DataResponseTransformer<>(AppConfig.class))
                .map(s -> s.data)
                .map(AppConfigUpdater.instance)
                .doOnEach(new RequestTag<>(ApiPaths.APP_CONFIG));
    }

    public Observable<EffectConfig> fetchFaceConfig() {
        return Observable.fromCallable(() -> {
            BaseRequest vo = new BaseRequest();
            vo.url = ApiPaths.toServerUrl(ApiPaths.LATEST_VERSION);
            return vo;
        })
                .flatMap(ApiClient.getInstance()::post)
                .compose(new DataResponseTransformer<>(EffectConfig.class))
                .map(s -> s.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiPaths.LATEST_VERSION));
    }


    /**
     * Reads the newest app version from LATEST_VERSION; delivered on the main thread.
     */
    public Observable<AppLatestVersion> getLatestVersion() {
        return Observable.fromCallable(() -> {
            BaseRequest vo = new BaseRequest();
            vo.url = ApiPaths.toServerUrl(ApiPaths.LATEST_VERSION);
            return vo;
        })
                .flatMap(ApiClient.getInstance()::post)
                .compose(new DataResponseTransformer<>(AppLatestVersion.class))
                .map(s -> s.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiPaths.LATEST_VERSION));
    }

    public Observable<AppLevelIcon> fetchLevelIcons(String currentLevelConfigVersion) {
        // The BaseRequest is created once, when this method is called, not per subscription;
        // RequestUrlInjector then sets its URL. The unwrapped icons are parsed into AppConfig
        // together with currentLevelConfigVersion before ResultTransformer runs.
        return Observable.just(new BaseRequest())
                .map(RequestUrlInjector.instance)
                .flatMap(ApiClient.getInstance()::get)
                .compose(new DataResponseTransformer<>(AppLevelIcon.class))
                .map(s -> s.data)
                .doOnNext(s -> AppConfig.getInstance().parseLevelConfigInfo(s, currentLevelConfigVersion))
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiPaths.LEVEL_CONFIG));
    }

    public Observable<MedalConfig> fetchMedalConfig() {
        return Observable.fromCallable(() -> {
            BaseRequest vo = new BaseRequest();
            vo.url = ApiPaths.toServerUrl(ApiPaths.MEDALS_CONFIG);
            return vo;
        })
                .flatMap(ApiClient.getInstance()::post)
                .compose(new DataResponseTransformer<>(MedalConfig.class))
                .map(s -> s.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiPaths.MEDALS_CONFIG));
    }



    public Observable<SenseModel> fetchSenseModel() {
        // The path is a literal string used for both the URL and the request tag, and the request
        // goes out as a GET.
        return Observable.fromCallable(() -> {
            BaseRequest vo = new BaseRequest();
            vo.url = ApiPaths.toServerUrl("/effect/senseTime");
            return vo;
        })
                .flatMap(ApiClient.getInstance()::get)
                .compose(new DataResponseTransformer<>(SenseModel.class))
                .map(s -> s.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/effect/senseTime"));
    }
}
