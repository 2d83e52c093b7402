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

import io.reactivex.z;

import java.io.File;

/**
 * Each method builds a new request object inside a lambda. Any SecureStore public key is read when
 * that lambda runs, not when the method is called. Mobile numbers go through EncryptUtils.encrypt,
 * and so do the passwords in register and resetPassword. Verify codes, tokens and login passwords
 * are sent as given.
 */
public class UserRepository {
    private static final UserRepository instance = new UserRepository();

    private UserRepository() {
    }

    public static UserRepository getInstance() {
        return instance;
    }

    /**
     * Builds the same request as loginByUsername. The phone goes into username, passwordLogin is
     * fixed to true, and the password is sent as given.
     */
    public z<UserInfo> loginByPassword(String phone, String password) {
        return z.Q2(() -> {
            PasswordLoginRequest vo = new PasswordLoginRequest();
            vo.url = ApiPaths.toServerUrl(ApiPaths.LOGIN);
            vo.username = phone;
            vo.password = password;
            vo.passwordLogin = true;
            return vo;
        })
                .r2(ApiClient.getInstance()::post)
                .y0(new DataResponseTransformer<>(UserInfo.class))
                .y0(new ResultTransformer<>())
                .G3(s -> s.data)
                .Z1(new RequestTag<>(ApiPaths.LOGIN));
    }

    public z<BaseResponse> sendMobileVCode(String mobile) {
        return z.Q2(() -> {
            MobileVCodeRequest vo = new MobileVCodeRequest();
            vo.url = ApiPaths.toServerUrl(ApiPaths.SEND_LOGIN_SMS);
            // The public key is read from SecureStore each time this lambda runs.
            vo.mobile = EncryptUtils.encrypt((String) SecureStore.get("public_key"), mobile);
            return vo;
        })
                .r2(ApiClient.getInstance()::post)
                .y0(new ResponseTransformer())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiPaths.SEND_LOGIN_SMS));
    }

    /**
     * Exchanges a token for a UserInfo through JIGUANG_MOBILE_LOGIN. The token is sent as given.
     */
    public z<UserInfo> loginByToken(String token) {
        return z.Q2(() -> {
            TokenLoginRequest vo = new TokenLoginRequest();
            vo.token = token;
            vo.url = ApiPaths.toServerUrl(ApiPaths.JIGUANG_MOBILE_LOGIN);
            return vo;
        })
                .r2(ApiClient.getInstance()::post)
                .y0(new DataResponseTransformer<>(UserInfo.class))
                .y0(new ResultTransformer<>())
                .G3(s -> s.data)
                .Z1(new RequestTag<>(ApiPaths.JIGUANG_MOBILE_LOGIN));
    }

    /**
     * Same body as loginByPassword, and both post to LOGIN.
     */
    public z<UserInfo> loginByUsername(String username, String password) {
        return z.Q2(() -> {
            PasswordLoginRequest vo = new PasswordLoginRequest();
            vo.url = ApiPaths.toServerUrl(ApiPaths.LOGIN);
            vo.username = username;
            vo.password = password;
            vo.passwordLogin = true;
            return vo;
        })
                .r2(ApiClient.getInstance()::post)
                .y0(new DataResponseTransformer<>(UserInfo.class))
                .y0(new ResultTransformer<>())
                .G3(s -> s.data)
                .Z1(new RequestTag<>(ApiPaths.LOGIN));
    }

    /**
     * Posts to LOGOUT. logoutUser posts to APP_VISITOR instead.
     */
    public z<BaseResponse> logout() {
        return z.Q2(() -> {
            BaseRequest vo = new BaseRequest();
            vo.url = ApiPaths.toServerUrl(ApiPaths.LOGOUT);
            return vo;
        })
                .r2(ApiClient.getInstance()::post)
                .y0(new ResponseTransformer())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiPaths.LOGOUT));
    }

    /**
     * The new password goes into the request as given, without EncryptUtils, unlike register and
     * resetPassword.
     */
    public z<BaseResponse> modifyPassword(String password) {
        return z.Q2(() -> {
            ChangePasswordRequest vo = new ChangePasswordRequest();
            vo.url = ApiPaths.toServerUrl(ApiPaths.MODIFY_PASSWORD);
            vo.password = password;
            return vo;
        })
                .r2(ApiClient.getInstance()::post)
                .y0(new ResponseTransformer())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiPaths.MODIFY_PASSWORD));
    }

    /**
     * Sent through upload rather than post because the request carries iconFile. source is always
     * "social", and gender is written to the sex field.
     */
    public z<BaseResponse> updateProfile(String nickName, int gender, String user_desc, String birthday, File iconFile) {
        return z.Q2(() -> {
            ProfileUpdateRequest vo = new ProfileUpdateRequest();
            vo.url = ApiPaths.toServerUrl(ApiPaths.UPDATE_INFO);
            vo.nickname = nickName;
            vo.sex = gender;
            vo.birthday = birthday;
            vo.desc = user_desc;
            vo.headIcon = iconFile;
            vo.source = "social";
            return vo;
        })
                .r2(ApiClient.getInstance()::upload)
                .y0(new ResponseTransformer())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiPaths.UPDATE_INFO));
    }

    public z<UserInfo> thirdPartyLogin(LoginResult result) {
        // This is the non-social variant, so source keeps the request's default value.
        return thirdPartyLoginWithMode(result, false);
    }

    public z<UserInfo> thirdPartyLoginWithMode(LoginResult result,  boolean isSocialMode) {
        return z.Q2(() -> {
            ThirdPartyLoginRequest vo = new ThirdPartyLoginRequest();
            // Posts to QQ_LOGIN. Unlike registerThirdPartyWithMode, no refresh token is set.
            vo.url = ApiPaths.toServerUrl(ApiPaths.QQ_LOGIN);
            vo.accessToken = result.getAccessToken();
            vo.openId = result.getOpenId();
            vo.expireIn = result.getExpiresIn();
            vo.unionId = result.getUnionId();
            // source is written only in social mode. Otherwise the request's default stays.
            if (isSocialMode) {
                vo.source = "social";
            }
            return vo;
        })
                .r2(ApiClient.getInstance()::post)
                .y0(new DataResponseTransformer<>(UserInfo.class))
                .y0(new ResultTransformer<>())
                .G3(s -> s.data)
                .Z1(new RequestTag<>(ApiPaths.QQ_LOGIN));
    }

    public z<VerifyResult> verifyPhoneCode(String code) {
        return z.Q2(() -> {
            VerifyCodeRequest vo = new VerifyCodeRequest();
            vo.url = ApiPaths.toServerUrl(ApiPaths.RECORD_MOBILE);
            // The code is sent as given, without encryption.
            vo.verifyCode = code;
            return vo;
        })
                .r2(ApiClient.getInstance()::post)
                .y0(new DataResponseTransformer<>(VerifyResult.class))
                .G3(s -> s.data)
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiPaths.MOBILE_BIND));
    }

    /**
     * Only the password is encrypted. nickname, inviteCode and gender are sent as given.
     */
    public z<BaseResponse> register(String password, String nickname, String inviteCode, int gender) {
        return z.Q2(() -> {
            RegisterRequest vo = new RegisterRequest();
            vo.url = ApiPaths.toServerUrl(ApiPaths.MOBILE_REGISTER);
            vo.password = EncryptUtils.encrypt((String) SecureStore.get("public_key"), password);
            vo.nickname = nickname;
            vo.inviteId = inviteCode;
            vo.gender = gender;
            return vo;
        })
                .r2(ApiClient.getInstance()::post)
                .y0(new ResponseTransformer())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiPaths.MOBILE_REGISTER));
    }

    /**
     * Parameters arrive as longitude, latitude. Fields are set by name, so swapped arguments at a
     * call site would silently swap the coordinates.
     */
    public z<BaseResponse> uploadLocation(double longitude, double latitude) {
        return z.Q2(() -> {
            LocationRequest vo = new LocationRequest();
            vo.url = ApiPaths.toServerUrl(ApiPaths.POSITION);
            vo.latitude = latitude;
            vo.longitude = longitude;
            return vo;
        })
                .r2(ApiClient.getInstance()::post)
                .y0(new ResponseTransformer())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiPaths.POSITION));
    }

    public z<UserInfo> loginByPhoneCode(String mobile, String vcode) {
        return z.Q2(() -> {
            PhoneLoginRequest vo = new PhoneLoginRequest();
            vo.url = ApiPaths.toServerUrl(ApiPaths.SMS_LOGIN);
            // The mobile number is encrypted, but the SMS code is sent as given.
            vo.mobile = EncryptUtils.encrypt((String) SecureStore.get("public_key"), mobile);
            vo.code = vcode;
            return vo;
        })
                .r2(ApiClient.getInstance()::post)
                .y0(new DataResponseTransformer<>(UserInfo.class))
                .y0(new ResultTransformer<>())
                .G3(s -> s.data)
                .Z1(new RequestTag<>(ApiPaths.SMS_LOGIN));
    }

    /**
     * Posts to APP_VISITOR, while logout posts to LOGOUT.
     */
    public z<BaseResponse> logoutUser() {
        return z.Q2(() -> {
            BaseRequest vo = new BaseRequest();
            vo.url = ApiPaths.toServerUrl(ApiPaths.APP_VISITOR);
            return vo;
        })
                .r2(ApiClient.getInstance()::post)
                .y0(new ResponseTransformer())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiPaths.APP_VISITOR));
    }

    public z<BaseResponse> checkLoginMobileVCode(String vcode) {
        return z.Q2(() -> {
            LoginMobileCheckRequest vo = new LoginMobileCheckRequest();
            // This path literal is repeated in the RequestTag, so change both together.
            vo.url = ApiPaths.toServerUrl("/user/checkLoginMobileVCode");
            vo.code = vcode;
            return vo;
        })
                .r2(ApiClient.getInstance()::post)
                .y0(new ResponseTransformer())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>("/user/checkLoginMobileVCode"));
    }

    /**
     * Posts to MOBILE_BIND with the code as given and the new password encrypted.
     */
    public z<VerifyResult> resetPassword(String vcode, String pwd) {
        return z.Q2(() -> {
            ResetPasswordRequest vo = new ResetPasswordRequest();
            vo.url = ApiPaths.toServerUrl(ApiPaths.MOBILE_BIND);
            vo.verifyCode = vcode;
            vo.password = EncryptUtils.encrypt((String) SecureStore.get("public_key"), pwd);
            return vo;
        })
                .r2(ApiClient.getInstance()::post)
                .y0(new DataResponseTransformer<>(VerifyResult.class))
                .G3(s -> s.data)
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiPaths.MOBILE_BIND));
    }

    /**
     * Non-social variant of registerThirdPartyWithMode, which posts to WX_LOGIN.
     */
    public z<UserInfo> registerThirdParty(LoginResult result) {
        return registerThirdPartyWithMode(result, false);
    }


    /**
     * Same shape as sendMobileVCode but posts to MOBILE_REGISTER_VCODE.
     */
    public z<BaseResponse> sendBindVCode(String mobile) {
        return z.Q2(() -> {
            MobileVCodeRequest vo = new MobileVCodeRequest();
            vo.url = ApiPaths.toServerUrl(ApiPaths.MOBILE_REGISTER_VCODE);
            vo.mobile = EncryptUtils.encrypt((String) SecureStore.get("public_key"), mobile);
            return vo;
        })
                .r2(ApiClient.getInstance()::post)
                .y0(new ResponseTransformer())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiPaths.MOBILE_REGISTER_VCODE));
    }


    /**
     * Posts to WX_BIND. It is the only call in this class with no ResultTransformer step. expireIn
     * is passed as a String.
     */
    public z<BaseResponse> loginByWechat(String accessToken, String openId, String refreshToken, String unionId, String expireIn) {
        return z.Q2(() -> {
            ThirdPartyLoginRequest vo = new ThirdPartyLoginRequest();
            vo.url = ApiPaths.toServerUrl(ApiPaths.WX_BIND);
            vo.accessToken = accessToken;
            vo.openId = openId;
            vo.refreshToken = refreshToken;
            vo.unionId = unionId;
            vo.expireIn = expireIn;
            return vo;
        })
                .r2(ApiClient.getInstance()::post)
                .y0(new ResponseTransformer())
                .Z1(new RequestTag<>(ApiPaths.WX_BIND));
    }

    /**
     * Posts to WX_LOGIN and, unlike thirdPartyLoginWithMode, also sends the refresh token.
     */
    public z<UserInfo> registerThirdPartyWithMode(LoginResult result, boolean isSocialMode) {
        return z.Q2(() -> {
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
                .r2(ApiClient.getInstance()::post)
                .y0(new DataResponseTransformer<>(UserInfo.class))
                .y0(new ResultTransformer<>())
                .G3(s -> s.data)
                .Z1(new RequestTag<>(ApiPaths.WX_LOGIN));
    }

    /**
     * The only call in this class that uses get instead of post.
     */
    public z<BaseResponse> checkVerifyCode(String vcode) {
        return z.Q2(() -> {
            VerifyCodeOnlyRequest vo = new VerifyCodeOnlyRequest();
            vo.url = ApiPaths.toServerUrl(ApiPaths.CHECK_MOBILE_VCODE);
            vo.verifyCode = vcode;
            return vo;
        })
                .r2(ApiClient.getInstance()::get)
                .y0(new ResponseTransformer())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiPaths.CHECK_MOBILE_VCODE));
    }

    public z<BaseResponse> sendRecordVCode(String mobile) {
        // Fixed scene "record", sent to MOBILE_BIND_VCODE through sendVCodeWithScene.
        return sendVCodeWithScene(mobile, "record");
    }


    public z<BaseResponse> sendMobileModifyVCode(String oldMobile) {
        return z.Q2(() -> {
            MobileVCodeRequest vo = new MobileVCodeRequest();
            // This path literal is repeated in the RequestTag, so change both together. The old
            // number is encrypted like the others.
            vo.url = ApiPaths.toServerUrl("/user/getMobileModifyVCode2");
            vo.mobile = EncryptUtils.encrypt((String) SecureStore.get("public_key"), oldMobile);
            return vo;
        })
                .r2(ApiClient.getInstance()::post)
                .y0(new ResponseTransformer())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>("/user/getMobileModifyVCode2"));
    }

    /**
     * scene is copied into the request unchanged, so a null scene leaves that field null.
     */
    public z<BaseResponse> sendVCodeWithScene(String mobile, String scene) {
        return z.Q2(() -> {
            MobileVCodeRequest vo = new MobileVCodeRequest();
            vo.url = ApiPaths.toServerUrl(ApiPaths.MOBILE_BIND_VCODE);
            vo.mobile = EncryptUtils.encrypt((String) SecureStore.get("public_key"), mobile);
            vo.scene = scene;
            return vo;
        })
                .r2(ApiClient.getInstance()::post)
                .y0(new ResponseTransformer())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiPaths.MOBILE_BIND_VCODE));
    }

    public z<BaseResponse> bindThirdPartyAccount(LoginResult result) {
        return z.Q2(() -> {
            BindThirdPartyRequest vo = new BindThirdPartyRequest();
            // Posts to WEIBO_LOGIN with userId, and without the openId and unionId the other
            // third-party requests send.
            vo.url = ApiPaths.toServerUrl(ApiPaths.WEIBO_LOGIN);
            vo.accessToken = result.getAccessToken();
            vo.userId = result.getUserId();
            vo.expireIn = result.getExpiresIn();

            return vo;
        }).r2(ApiClient.getInstance()::post)
                .y0(new ResponseTransformer())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiPaths.WEIBO_LOGIN));
    }
}
