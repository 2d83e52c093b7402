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
import io.reactivex.u0.f_2;
import io.reactivex.z;

import tv.zenlemex.core.util.AppUtils;

/**
 * Builds request streams for app-level endpoints. Each stream is tagged with a RequestTag named
 * after the path it calls.
 */
public class AppConfigRepository {
    private static final AppConfigRepository instance = new AppConfigRepository();

    public static AppConfigRepository getInstance() {
        return instance;
    }

    // Always emits exactly one value (the OAID, or an empty string) and then completes.
    private void fetchOaid(f_2<String> subscribe) {
        try {
            // The callback turns a null OAID into an empty string, so null is never passed to
            // onNext here.
            UMConfigure.getOaid(AppUtils.getContext(), s -> {
                AppLog.info("MdidManager", "umeng SDK getOaid =" + s, true);
                subscribe.onNext(s == null ? "" : s);
                subscribe.onComplete();
            });
        } catch (Exception e) {
            AppLog.info("MdidManager", "umeng SDK getOaid Failed", true);
            subscribe.onNext("");
            subscribe.onComplete();
        }
    }

    /**
     * Reports device ID, MAC address, IMEI and, when present, OAID to REPORT_DEVICE_ID. The OAID
     * lookup starts when this method is called, before the returned stream is built.
     */
    public z<BaseResponse> uploadDeviceInfo() {
        Logger.debug("准备上报 deviceId");
        f_2<String> subject = f_2.V8();
        fetchOaid(subject);
        return subject.O7()
                .G3(s -> {
                    String deviceId = DeviceInfoUtils.getDeviceId(AppUtils.getContext());
                    String macAddress = DeviceInfoUtils.getMacAddress(AppUtils.getContext());
                    String imei = DeviceInfoUtils.getImei(AppUtils.getContext());
                    String oaid = s;

                    // With no device ID, the OAID is used instead. If both are empty, the request
                    // is still built with an empty deviceId.
                    if (TextUtils.isEmpty(deviceId)) {
                        deviceId = oaid;
                    }
                    AppLog.debug("MdidManager", "deviceId: " + deviceId + " ,macAddress: " + macAddress + " ,imei: " + imei + " ,oaid: " + oaid);

                    DeviceInfoRequest requestVO = new DeviceInfoRequest();
                    // Each identifier is encrypted with the public key from SecureStore, which is
                    // read again for every field.
                    requestVO.deviceId = EncryptUtils.encrypt((String) SecureStore.get("public_key"), deviceId);
                    requestVO.macAddress = EncryptUtils.encrypt((String) SecureStore.get("public_key"), macAddress);
                    requestVO.imei = EncryptUtils.encrypt((String) SecureStore.get("public_key"), imei);
                    // oaid is set only when non-empty. The other three fields are encrypted even
                    // when their values are empty.
                    if (!TextUtils.isEmpty(oaid)) {
                        requestVO.oaid = EncryptUtils.encrypt((String) SecureStore.get("public_key"), oaid);
                    }
                    requestVO.url = ApiPaths.toServerUrl(ApiPaths.REPORT_DEVICE_ID);
                    return requestVO;
                })
                .r2(ApiClient.getInstance()::post)
                .y0(new ResponseTransformer())
                .K5(Schedulers.d())
                .e2(response -> AppLog.verbose("AppConfigRepository", "上报成功了 ： "))
                .c2(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable th) throws Exception {
                        String msg = th.getMessage();
                        // A Throwable with no message is logged as "error", so Logger.error never
                        // gets a null message.
                        if (msg == null) {
                            msg = "error";
                        }
                        Logger.error(msg, th);
                    }
                })
                .Z1(new RequestTag<>(ApiPaths.REPORT_DEVICE_ID));
    }

    public z<BaseResponse> uploadJpushId(String registrationId) {
        return z.s3(registrationId)
                .n2(s -> !TextUtils.isEmpty(s))
                .G3(s -> {
                    PushIdRequest vo = new PushIdRequest();
                    vo.registrationId = s;
                    vo.url = ApiPaths.toServerUrl(ApiPaths.REPORT_JPUSH_REGISTRATION_ID);
                    return vo;
                })
                .r2(ApiClient.getInstance()::post)
                .y0(new ResponseTransformer())
                .e2(s -> AppConfig.getInstance().updateJpushRegistrationStatus(true))
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiPaths.REPORT_JPUSH_REGISTRATION_ID));
    }

    /**
     * Posts a plain BaseRequest to APP_INIT with only its url set.
     */
    public z<BaseResponse> postDefaultRequest() {
        return z.Q2(() -> {
            BaseRequest vo = new BaseRequest();
            vo.url = ApiPaths.toServerUrl(ApiPaths.APP_INIT);
            return vo;
        })
                .r2(ApiClient.getInstance()::post)
                .y0(new ResponseTransformer())
                .Z1(new RequestTag<>(ApiPaths.APP_INIT));
    }

    /**
     * Only this fetch passes the parsed data through AppConfigUpdater, which hands it to the
     * AppConfig singleton before it goes downstream.
     */
    public z<AppConfig> fetchAppConfig() {
        return z.Q2(() -> {
            BaseRequest vo = new BaseRequest();
            vo.url = ApiPaths.toServerUrl(ApiPaths.APP_CONFIG);
            return vo;
        })
                .r2(ApiClient.getInstance()::get)
                .y0(new DataResponseTransformer<>(AppConfig.class))
                .G3(s -> s.data)
                .G3(AppConfigUpdater.instance)
                .Z1(new RequestTag<>(ApiPaths.APP_CONFIG));
    }

    /**
     * Posts to the LATEST_VERSION path and reads the data as EffectConfig.
     */
    public z<EffectConfig> fetchFaceConfig() {
        return z.Q2(() -> {
            BaseRequest vo = new BaseRequest();
            vo.url = ApiPaths.toServerUrl(ApiPaths.LATEST_VERSION);
            return vo;
        })
                .r2(ApiClient.getInstance()::post)
                .y0(new DataResponseTransformer<>(EffectConfig.class))
                .G3(s -> s.data)
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiPaths.LATEST_VERSION));
    }


    public z<AppLevelIcon> fetchLevelIcons(String currentLevelConfigVersion) {
        // The BaseRequest is created once per call, not inside a lambda. Every subscription to the
        // returned stream shares it, and RequestUrlInjector sets its url in place.
        return z.s3(new BaseRequest())
                .G3(RequestUrlInjector.instance)
                .r2(ApiClient.getInstance()::get)
                .y0(new DataResponseTransformer<>(AppLevelIcon.class))
                .G3(s -> s.data)
                .e2(s -> AppConfig.getInstance().parseLevelConfigInfo(s, currentLevelConfigVersion))
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiPaths.LEVEL_CONFIG));
    }

    public z<MedalConfig> fetchMedalConfig() {
        return z.Q2(() -> {
            BaseRequest vo = new BaseRequest();
            vo.url = ApiPaths.toServerUrl(ApiPaths.MEDALS_CONFIG);
            return vo;
        })
                .r2(ApiClient.getInstance()::post)
                .y0(new DataResponseTransformer<>(MedalConfig.class))
                .G3(s -> s.data)
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiPaths.MEDALS_CONFIG));
    }



    public z<SenseModel> fetchSenseModel() {
        return z.Q2(() -> {
            BaseRequest vo = new BaseRequest();
            // This path literal is repeated in the RequestTag below, so change both together.
            vo.url = ApiPaths.toServerUrl("/effect/senseTime");
            return vo;
        })
                .r2(ApiClient.getInstance()::get)
                .y0(new DataResponseTransformer<>(SenseModel.class))
                .G3(s -> s.data)
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>("/effect/senseTime"));
    }
}
