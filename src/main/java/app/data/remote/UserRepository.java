/*
 * Builds RxJava pipelines for account calls: logins by password, SMS code, token and third-party
 * credentials, sending and checking verification codes, registration, password changes, profile
 * and location updates, and logout. Almost every method wraps a fromCallable that fills a request
 * object and its server URL each time it is subscribed, sends it through the ApiClient singleton
 * (mostly post, with get and upload once each), checks the reply with ResponseTransformer or
 * DataResponseTransformer, applies ResultTransformer and passes each notification to a RequestTag
 * for the same path. Calls returning UserInfo unwrap the data field into it. Phone numbers and
 * some passwords are encrypted with the public key from SecureStore; other fields go out as given.
 */
package app.data.remote;

import app.data.remote.model.VerifyResult;
import app.data.remote.request.BindThirdPartyRequest;
import app.data.remote.request.ChangePasswordRequest;
import app.data.remote.request.LocationRequest;
import app.data.remote.request.LoginMobileCheckRequest;
import app.data.remote.request.MobileVCodeRequest;
import app.data.remote.request.PasswordLoginRequest;
import app.data.remote.request.PhoneLoginRequest;
import app.data.remote.request.ProfileUpdateRequest;
import app.data.remote.request.RegisterRequest;
import app.data.remote.request.ResetPasswordRequest;
import app.data.remote.request.ThirdPartyLoginRequest;
import app.data.remote.request.TokenLoginRequest;
import app.data.remote.request.VerifyCodeOnlyRequest;
import app.data.remote.request.VerifyCodeRequest;
import app.framework.http.ApiClient;
import app.framework.http.request.BaseRequest;
import app.framework.http.response.BaseResponse;
import app.framework.http.response.DataResponseTransformer;
import app.framework.http.response.ResponseTransformer;
import app.framework.rx.ResultTransformer;

import com.lormedex.calridex.model.UserInfo;
import com.lormedex.user.oauth.LoginResult;
import com.gj.basemodule.network.ApiPaths;
import com.gj.basemodule.network.RequestTag;
import com.gj.basemodule.utils.EncryptUtils;
import com.gj.basemodule.utils.SecureStore;

import io.reactivex.Observable;

import java.io.File;

public class UserRepository {
    /**
     * Eager singleton; the private constructor leaves getInstance as the only way to reach it.
     */
    private static final UserRepository instance = new UserRepository();

    private UserRepository() {
    }

    public static UserRepository getInstance() {
        return instance;
    }

    /**
     * The password goes out as given, with passwordLogin set to true; ResultTransformer runs on
     * the whole response before the data field is taken out.
     */
    public Observable<UserInfo> loginByPassword(String phone, String password) {
        return Observable.fromCallable(() -> {
            PasswordLoginRequest vo = new PasswordLoginRequest();
            vo.url = ApiPaths.toServerUrl(ApiPaths.LOGIN);
            vo.username = phone;
            vo.password = password;
            vo.passwordLogin = true;
            return vo;
        })
                .flatMap(ApiClient.getInstance()::post)
                .compose(new DataResponseTransformer<>(UserInfo.class))
                .compose(new ResultTransformer<>())
                .map(s -> s.data)
                .doOnEach(new RequestTag<>(ApiPaths.LOGIN));
    }

    /**
     * Only the mobile number is encrypted; the request goes to the SMS login path.
     */
    public Observable<BaseResponse> sendMobileVCode(String mobile) {
        return Observable.fromCallable(() -> {
            MobileVCodeRequest vo = new MobileVCodeRequest();
            vo.url = ApiPaths.toServerUrl(ApiPaths.SEND_LOGIN_SMS);
            vo.mobile = EncryptUtils.encrypt((String) SecureStore.get("public_key"), mobile);
            return vo;
        })
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ResponseTransformer())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiPaths.SEND_LOGIN_SMS));
    }

    /**
     * The token is posted unchanged and the reply is unwrapped to UserInfo.
     */
    public Observable<UserInfo> loginByToken(String token) {
        return Observable.fromCallable(() -> {
            TokenLoginRequest vo = new TokenLoginRequest();
            vo.token = token;
            vo.url = ApiPaths.toServerUrl(ApiPaths.JIGUANG_MOBILE_LOGIN);
            return vo;
        })
                .flatMap(ApiClient.getInstance()::post)
                .compose(new DataResponseTransformer<>(UserInfo.class))
                .compose(new ResultTransformer<>())
                .map(s -> s.data)
                .doOnEach(new RequestTag<>(ApiPaths.JIGUANG_MOBILE_LOGIN));
    }

    /**
     * Builds the same request as loginByPassword: username, plain password and passwordLogin true,
     * sent to the same LOGIN path.
     */
    public Observable<UserInfo> loginByUsername(String username, String password) {
        return Observable.fromCallable(() -> {
            PasswordLoginRequest vo = new PasswordLoginRequest();
            vo.url = ApiPaths.toServerUrl(ApiPaths.LOGIN);
            vo.username = username;
            vo.password = password;
            vo.passwordLogin = true;
            return vo;
        })
                .flatMap(ApiClient.getInstance()::post)
                .compose(new DataResponseTransformer<>(UserInfo.class))
                .compose(new ResultTransformer<>())
                .map(s -> s.data)
                .doOnEach(new RequestTag<>(ApiPaths.LOGIN));
    }

    /**
     * Sends a request carrying only its URL; the subscriber receives the checked BaseResponse with
     * nothing unwrapped.
     */
    public Observable<BaseResponse> logout() {
        return Observable.fromCallable(() -> {
            BaseRequest vo = new BaseRequest();
            vo.url = ApiPaths.toServerUrl(ApiPaths.LOGOUT);
            return vo;
        })
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ResponseTransformer())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiPaths.LOGOUT));
    }

    /**
     * The new password is sent as given, whereas register and resetPassword encrypt theirs.
     */
    public Observable<BaseResponse> modifyPassword(String password) {
        return Observable.fromCallable(() -> {
            ChangePasswordRequest vo = new ChangePasswordRequest();
            vo.url = ApiPaths.toServerUrl(ApiPaths.MODIFY_PASSWORD);
            vo.password = password;
            return vo;
        })
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ResponseTransformer())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiPaths.MODIFY_PASSWORD));
    }

    /**
     * Goes through ApiClient.upload rather than post, as the request carries the icon File; source
     * is always "social" and gender is sent in the sex field.
     */
    public Observable<BaseResponse> updateProfile(String nickName, int gender, String desc, String birthday, File iconFile) {
        return Observable.fromCallable(() -> {
            ProfileUpdateRequest vo = new ProfileUpdateRequest();
            vo.url = ApiPaths.toServerUrl(ApiPaths.UPDATE_INFO);
            vo.nickname = nickName;
            vo.sex = gender;
            vo.birthday = birthday;
            vo.desc = desc;
            vo.headIcon = iconFile;
            vo.source = "social";
            return vo;
        })
                .flatMap(ApiClient.getInstance()::upload)
                .compose(new ResponseTransformer())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiPaths.UPDATE_INFO));
    }

    /**
     * Delegates with isSocialMode false, so the request's source field stays unset.
     */
    public Observable<UserInfo> thirdPartyLogin(LoginResult result) {
        return thirdPartyLoginWithMode(result, false);
    }

    /**
     * Sends the access token, open id, expiry and union id from the LoginResult to QQ_LOGIN, with
     * source "social" only in social mode. The LoginResult is read on subscription, not when this
     * method is called.
     */
    public Observable<UserInfo> thirdPartyLoginWithMode(LoginResult result,  boolean isSocialMode) {
        return Observable.fromCallable(() -> {
            ThirdPartyLoginRequest vo = new ThirdPartyLoginRequest();
            vo.url = ApiPaths.toServerUrl(ApiPaths.QQ_LOGIN);
            vo.accessToken = result.getAccessToken();
            vo.openId = result.getOpenId();
            vo.expireIn = result.getExpiresIn();
            vo.unionId = result.getUnionId();
            if (isSocialMode) {
                vo.source = "social";
            }
            return vo;
        })
                .flatMap(ApiClient.getInstance()::post)
                .compose(new DataResponseTransformer<>(UserInfo.class))
                .compose(new ResultTransformer<>())
                .map(s -> s.data)
                .doOnEach(new RequestTag<>(ApiPaths.QQ_LOGIN));
    }

    /**
     * The code is posted unencrypted; here the data field is unwrapped before ResultTransformer,
     * the reverse of the login calls.
     */
    public Observable<VerifyResult> verifyPhoneCode(String code) {
        return Observable.fromCallable(() -> {
            VerifyCodeRequest vo = new VerifyCodeRequest();
            vo.url = ApiPaths.toServerUrl(ApiPaths.RECORD_MOBILE);
            vo.verifyCode = code;
            return vo;
        })
                .flatMap(ApiClient.getInstance()::post)
                .compose(new DataResponseTransformer<>(VerifyResult.class))
                .map(s -> s.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiPaths.RECORD_MOBILE));
    }

    /**
     * Only the password is encrypted; nickname, invite code (sent as inviteId) and gender go out
     * as given.
     */
    public Observable<BaseResponse> register(String password, String nickname, String inviteCode, int gender) {
        return Observable.fromCallable(() -> {
            RegisterRequest vo = new RegisterRequest();
            vo.url = ApiPaths.toServerUrl(ApiPaths.MOBILE_REGISTER);
            vo.password = EncryptUtils.encrypt((String) SecureStore.get("public_key"), password);
            vo.nickname = nickname;
            vo.inviteId = inviteCode;
            vo.gender = gender;
            return vo;
        })
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ResponseTransformer())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiPaths.MOBILE_REGISTER));
    }

    /**
     * The parameters come as longitude then latitude, and each is set into its own double field.
     */
    public Observable<BaseResponse> uploadLocation(double longitude, double latitude) {
        return Observable.fromCallable(() -> {
            LocationRequest vo = new LocationRequest();
            vo.url = ApiPaths.toServerUrl(ApiPaths.POSITION);
            vo.latitude = latitude;
            vo.longitude = longitude;
            return vo;
        })
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ResponseTransformer())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiPaths.POSITION));
    }

    /**
     * The mobile number is encrypted, the SMS code is not.
     */
    public Observable<UserInfo> loginByPhoneCode(String mobile, String vcode) {
        return Observable.fromCallable(() -> {
            PhoneLoginRequest vo = new PhoneLoginRequest();
            vo.url = ApiPaths.toServerUrl(ApiPaths.SMS_LOGIN);
            vo.mobile = EncryptUtils.encrypt((String) SecureStore.get("public_key"), mobile);
            vo.code = vcode;
            return vo;
        })
                .flatMap(ApiClient.getInstance()::post)
                .compose(new DataResponseTransformer<>(UserInfo.class))
                .compose(new ResultTransformer<>())
                .map(s -> s.data)
                .doOnEach(new RequestTag<>(ApiPaths.SMS_LOGIN));
    }

    /**
     * The request goes to the APP_VISITOR path, not to LOGOUT.
     */
    public Observable<BaseResponse> logoutUser() {
        return Observable.fromCallable(() -> {
            BaseRequest vo = new BaseRequest();
            vo.url = ApiPaths.toServerUrl(ApiPaths.APP_VISITOR);
            return vo;
        })
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ResponseTransformer())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiPaths.APP_VISITOR));
    }

    /**
     * The path is a literal string used for both the URL and the tag; the code is posted
     * unencrypted.
     */
    public Observable<BaseResponse> checkLoginMobileVCode(String vcode) {
        return Observable.fromCallable(() -> {
            LoginMobileCheckRequest vo = new LoginMobileCheckRequest();
            vo.url = ApiPaths.toServerUrl("/user/checkLoginMobileVCode");
            vo.code = vcode;
            return vo;
        })
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ResponseTransformer())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/user/checkLoginMobileVCode"));
    }

    /**
     * Sends the verification code as given and the new password encrypted to MOBILE_BIND, then
     * returns the unwrapped VerifyResult.
     */
    public Observable<VerifyResult> resetPassword(String vcode, String pwd) {
        return Observable.fromCallable(() -> {
            ResetPasswordRequest vo = new ResetPasswordRequest();
            vo.url = ApiPaths.toServerUrl(ApiPaths.MOBILE_BIND);
            vo.verifyCode = vcode;
            vo.password = EncryptUtils.encrypt((String) SecureStore.get("public_key"), pwd);
            return vo;
        })
                .flatMap(ApiClient.getInstance()::post)
                .compose(new DataResponseTransformer<>(VerifyResult.class))
                .map(s -> s.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiPaths.MOBILE_BIND));
    }

    /**
     * Delegates with isSocialMode false, leaving source unset.
     */
    public Observable<UserInfo> registerThirdParty(LoginResult result) {
        return registerThirdPartyWithMode(result, false);
    }


    /**
     * Same request shape as sendMobileVCode, with the mobile encrypted, but sent to
     * MOBILE_REGISTER_VCODE.
     */
    public Observable<BaseResponse> sendBindVCode(String mobile) {
        return Observable.fromCallable(() -> {
            MobileVCodeRequest vo = new MobileVCodeRequest();
            vo.url = ApiPaths.toServerUrl(ApiPaths.MOBILE_REGISTER_VCODE);
            vo.mobile = EncryptUtils.encrypt((String) SecureStore.get("public_key"), mobile);
            return vo;
        })
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ResponseTransformer())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiPaths.MOBILE_REGISTER_VCODE));
    }


    /**
     * Takes the credentials as separate arguments rather than a LoginResult and posts them to
     * WX_BIND; only ResponseTransformer is applied, and the subscriber gets the BaseResponse it
     * passes on.
     */
    public Observable<BaseResponse> loginByWechat(String accessToken, String openId, String refreshToken, String unionId, String expireIn) {
        return Observable.fromCallable(() -> {
            ThirdPartyLoginRequest vo = new ThirdPartyLoginRequest();
            vo.url = ApiPaths.toServerUrl(ApiPaths.WX_BIND);
            vo.accessToken = accessToken;
            vo.openId = openId;
            vo.refreshToken = refreshToken;
            vo.unionId = unionId;
            vo.expireIn = expireIn;
            return vo;
        })
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ResponseTransformer())
                .doOnEach(new RequestTag<>(ApiPaths.WX_BIND));
    }

    /**
     * Like thirdPartyLoginWithMode but also sends the refresh token, and posts to WX_LOGIN.
     */
    public Observable<UserInfo> registerThirdPartyWithMode(LoginResult result, boolean isSocialMode) {
        return Observable.fromCallable(() -> {
            ThirdPartyLoginRequest vo = new ThirdPartyLoginRequest();
            vo.url = ApiPaths.toServerUrl(ApiPaths.WX_LOGIN);
            vo.accessToken = result.getAccessToken();
            vo.openId = result.getOpenId();
            vo.refreshToken = result.getRefreshToken();
            vo.unionId = result.getUnionId();
            vo.expireIn = result.getExpiresIn();
            if (isSocialMode) {
                vo.source = "social";
            }

            return vo;
        })
                .flatMap(ApiClient.getInstance()::post)
                .compose(new DataResponseTransformer<>(UserInfo.class))
                .compose(new ResultTransformer<>())
                .map(s -> s.data)
                .doOnEach(new RequestTag<>(ApiPaths.WX_LOGIN));
    }

    /**
     * The only call in this class sent as a GET; the code is not encrypted.
     */
    public Observable<BaseResponse> checkVerifyCode(String vcode) {
        return Observable.fromCallable(() -> {
            VerifyCodeOnlyRequest vo = new VerifyCodeOnlyRequest();
            vo.url = ApiPaths.toServerUrl(ApiPaths.CHECK_MOBILE_VCODE);
            vo.verifyCode = vcode;
            return vo;
        })
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ResponseTransformer())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiPaths.CHECK_MOBILE_VCODE));
    }

    /**
     * Delegates to sendVCodeWithScene with the scene "record".
     */
    public Observable<BaseResponse> sendRecordVCode(String mobile) {
        return sendVCodeWithScene(mobile, "record");
    }


    /**
     * Encrypts the old mobile number and posts it to a literal path used both for the URL and the
     * tag.
     */
    public Observable<BaseResponse> sendMobileModifyVCode(String oldMobile) {
        return Observable.fromCallable(() -> {
            MobileVCodeRequest vo = new MobileVCodeRequest();
            vo.url = ApiPaths.toServerUrl("/user/getMobileModifyVCode2");
            vo.mobile = EncryptUtils.encrypt((String) SecureStore.get("public_key"), oldMobile);
            return vo;
        })
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ResponseTransformer())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/user/getMobileModifyVCode2"));
    }

    /**
     * The scene string is sent as given next to the encrypted mobile; every scene goes to the same
     * MOBILE_BIND_VCODE path.
     */
    public Observable<BaseResponse> sendVCodeWithScene(String mobile, String scene) {
        return Observable.fromCallable(() -> {
            MobileVCodeRequest vo = new MobileVCodeRequest();
            vo.url = ApiPaths.toServerUrl(ApiPaths.MOBILE_BIND_VCODE);
            vo.mobile = EncryptUtils.encrypt((String) SecureStore.get("public_key"), mobile);
            vo.scene = scene;
            return vo;
        })
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ResponseTransformer())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiPaths.MOBILE_BIND_VCODE));
    }

    /**
     * Sends the LoginResult's user id where the other third-party calls send the open id, and
     * posts to WEIBO_LOGIN.
     */
    public Observable<BaseResponse> bindThirdPartyAccount(LoginResult result) {
        return Observable.fromCallable(() -> {
            BindThirdPartyRequest vo = new BindThirdPartyRequest();
            vo.url = ApiPaths.toServerUrl(ApiPaths.WEIBO_LOGIN);
            vo.accessToken = result.getAccessToken();
            vo.userId = result.getUserId();
            vo.expireIn = result.getExpiresIn();

            return vo;
        }).flatMap(ApiClient.getInstance()::post)
                .compose(new ResponseTransformer())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiPaths.WEIBO_LOGIN));
    }
}
