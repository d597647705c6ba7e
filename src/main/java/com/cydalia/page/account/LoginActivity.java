/*
 * Runs the login screen, which swaps between a code login fragment and a password login fragment
 * in one container and handles third-party login through UMShareAPI. A tapped platform icon asks
 * the share API for platform info, and the single authListener sends the authorization and
 * user-info callbacks to handleAuthData or handleThirdLoginResult. Those copy the profile into
 * this activity's fields and call requestLogin. The LoginModel replies through the LiveData
 * observed in initListener: login info goes to applyThirdInfo, a bind-phone signal goes to
 * submitThirdLogin, and old-account info opens OldAccountBindActivity. Each completed path ends in
 * loginResult, which saves the account to AppPrefs and finishes with a result Intent.
 */
package com.cydalia.page.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.cydalia.R;
import com.cydalia.common.base.BaseVMActivity;
import com.cydalia.net.model.account.ThirdLoginInfo;
import com.cydalia.page.account.fragment.CodeFastLoginFragment;
import com.cydalia.page.account.fragment.PasswordLoginFragment;
import com.cydalia.page.account.model.LoginModel;

import app.common.util.ToastUtil;
import app.prefs.AppPrefs;
import app.prefs.PreferenceDelegate;
import app.common.util.StringUtil;
import app.login.LoginHandler;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;
import kotlin.text.StringsKt;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The LoginHandler methods below store the phone values, switch the shown fragment and end login
 * through loginResult.
 */
public final class LoginActivity extends BaseVMActivity<LoginModel> implements LoginHandler {

    /**
     * Holds the KProperty for loginAccountHeadImg, built in the static block.
     * setLoginAccountHeadImg passes index 0 to the PreferenceDelegate.
     */
    public static final KProperty[] delegatedProperties;

    public static final Companion Companion;

    /**
     * Set in onViewReady. Every use checks it for null, so while it is unset the platform login
     * buttons and onDestroy do nothing with it.
     */
    public UMShareAPI umShareApi;

    /**
     * Kept by bindOldAccount until onActivityResult gets request code 7. If it is still null then,
     * a bind-failed toast is shown and login does not finish.
     */
    public ThirdLoginInfo thirdLoginInfo;

    /**
     * Created lazily by _$_findCachedViewById, and maps view ids to views already found so later
     * lookups skip findViewById.
     */
    public HashMap _$_findViewCache;

    /**
     * Both fragments are created on first get and reused after that, so showFragment and
     * hideFragments always work on the same two instances.
     */
    public final Lazy codeFastLoginFragment$delegate = LazyKt.lazy(CodeFastLoginFragmentFactory.INSTANCE);

    public final Lazy passwordLoginFragment$delegate = LazyKt.lazy(PasswordLoginFragmentFactory.INSTANCE);

    /**
     * Resolved through Koin on first access, with this activity as lifecycle owner and with no
     * qualifier or parameters.
     */
    public final Lazy loginModel$delegate = LazyKt.lazy(new LoginModelInitializer(this, null, null));

    /**
     * openId, userName, iconUrl, accessToken, gender and userId hold the latest third-party
     * profile. handleAuthData (SINA) or handleThirdLoginResult overwrite them, and they may become
     * null when a map key is missing. requestLogin and submitThirdLogin read them, and iconUrl
     * also serves as the fallback avatar.
     */
    public String openId = "";

    public String userName = "";

    public String iconUrl = "";

    public String accessToken = "";

    public String gender = "";

    public String userId = "";

    /**
     * Stays -1 until requestLogin sets 1, 2 or 3. Calls to loginResult in this class pass it as
     * the result code.
     */
    public int loginType = -1;

    /**
     * Set by sendVerifyCode and returned by getToken.
     */
    public String registerPhone = "";

    /**
     * Set by setToken and returned by getAccount. applyThirdInfo takes a parameter with the same
     * name, so it does not read this field.
     */
    public String loginPhone = "";

    /**
     * Stores the avatar URL in preferences under the key userHeadImg, with an empty default. It is
     * written only through setLoginAccountHeadImg.
     */
    public final PreferenceDelegate loginAccountHeadImg$delegate = new PreferenceDelegate("userHeadImg", "");

    /**
     * Every platform call in this class uses this one listener, so both authorization and
     * user-info results arrive in onComplete, told apart by action.
     */
    public final UMAuthListener authListener = new UMAuthListener() {

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            ToastUtil.instance.showResInternal(R.string.toast_user_cancel);
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // 0: authorization finished, 2: platform user info received
            if (action == 0) {
                // Only SINA logs in straight from the auth data. For QQ and WEIXIN, handleAuthData
                // asks for platform info, which comes back here with action 2.
                handleAuthData(platform, data);
            } else if (action == 2) {
                handleThirdLoginResult(platform, data);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable throwable) {
            ToastUtil.instance.showResInternal(R.string.toast_login_failed);
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }
    };

    static {
        // Builds the property reference that PreferenceDelegate.setValue needs. Its place in the
        // array fixes index 0 for loginAccountHeadImg.
        KProperty[] properties = new KProperty[1];
        MutablePropertyReference1Impl headImgProperty = new MutablePropertyReference1Impl(LoginActivity.class,
                "loginAccountHeadImg", "getLoginAccountHeadImg()Ljava/lang/String;", 0);
        Reflection.mutableProperty1(headImgProperty);
        properties[0] = headImgProperty;
        delegatedProperties = properties;
        Companion = new Companion();
    }

    @Override
    public void onViewReady() {
        // Has to run before the platform buttons work, because loginQq, loginSina and loginWeChat
        // skip the call while umShareApi is null.
        this.umShareApi = UMShareAPI.get(this);
        UMShareConfig config = new UMShareConfig();
        // Sets the flag on a fresh config, which is then attached to the API only when the API is
        // present.
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI shareApi = this.umShareApi;
        if (shareApi != null) {
            shareApi.setShareConfig(config);
        }
    }

    @Override
    public void initData() {
        ((ImageView) _$_findCachedViewById(R.id.login_iv_third_wechat)).setOnClickListener(view -> loginWeChat());
        ((ImageView) _$_findCachedViewById(R.id.login_iv_third_sina)).setOnClickListener(view -> loginSina());
        ((ImageView) _$_findCachedViewById(R.id.login_iv_third_qq)).setOnClickListener(view -> loginQq());
        ((ImageView) _$_findCachedViewById(R.id.login_iv_back)).setOnClickListener(view -> finish());
    }

    @Override
    public void initView() {
        // Starts in code login mode (type 1) with no phone.
        showFragment(1, "");
    }

    @Override
    public void initListener() {
        LoginModel model = getLoginModel();
        // Each error string from the model is shown as a toast.
        model.getErrorMessage().observe(this, ToastObserver.INSTANCE);
        // Login info finishes login with a success toast and an empty fallback phone.
        model.getLoginInfo().observe(this, info -> applyThirdInfo(info, true, ""));
        // The emitted value is not read: any emission starts the bind-phone flow with the stored
        // profile fields.
        model.getNeedBindPhone().observe(this, needBind -> submitThirdLogin());
        // Info for an existing account is stored and the old-account bind screen is opened.
        model.getBindPhoneInfo().observe(this, info -> bindOldAccount(info));
    }

    @Override
    public String getAccount() {
        return loginPhone;
    }

    @Override
    public String getToken() {
        return registerPhone;
    }

    @Override
    public void loginResult(int resultCode, String loginName, String phone, String imgUrl, int accountId) {
        // Reports the device, saves the login flag, name and phone in AppPrefs, then returns name,
        // phone and avatar in a result Intent and finishes this activity.
        getLoginModel().reportDevice();
        Intent intent = new Intent();
        intent.putExtra("loginName", loginName);
        intent.putExtra("loginAccountPhone", phone);
        AppPrefs.INSTANCE.setLogin(true);
        AppPrefs.INSTANCE.setUserName(loginName);
        AppPrefs.INSTANCE.setUserPhone(phone);
        // An accountId of -1 means no id is known, as on the request code 4 path, so the stored
        // user id is kept.
        if (accountId != -1) {
            AppPrefs.INSTANCE.setUserId(accountId);
        }
        String targetImgUrl;
        // Picks the avatar. A non-blank imgUrl is used; otherwise iconUrl, or an empty string if
        // iconUrl is null or empty. For example, imgUrl of "  " with iconUrl set gives iconUrl.
        if (TextUtils.isEmpty(imgUrl) || StringsKt.isBlank(imgUrl)) {
            targetImgUrl = !TextUtils.isEmpty(iconUrl) ? iconUrl : "";
        } else {
            targetImgUrl = imgUrl;
        }
        // The same value is saved in preferences and sent back in the Intent under
        // loginAccountHeadImg.
        setLoginAccountHeadImg(targetImgUrl);
        intent.putExtra("loginAccountHeadImg", targetImgUrl);
        // In this class resultCode is always loginType, so it stays -1 unless requestLogin ran
        // first.
        setResult(resultCode, intent);
        finish();
    }

    /**
     * Copies the server account info into AppPrefs, then finishes through loginResult. The
     * loginPhone parameter is only a fallback phone: empty from the LiveData path, phoneNum from
     * the bind result.
     */
    public final void applyThirdInfo(ThirdLoginInfo dataBean, boolean needToast, String loginPhone) {
        if (needToast) {
            ToastUtil.instance.showResInternal(R.string.login_toast_third_success);
        }
        String headImgUrl = dataBean.getHeadImgUrl();
        String userImg;
        // Same rule as in loginResult: a null or blank server image falls back to iconUrl, and
        // then to an empty string.
        if (headImgUrl == null || StringsKt.isBlank(headImgUrl)) {
            userImg = !TextUtils.isEmpty(iconUrl) ? iconUrl : "";
        } else {
            userImg = dataBean.getHeadImgUrl();
        }
        String accountName;
        // The name falls back from the server nickname to the platform userName, and then to an
        // empty string.
        if (!TextUtils.isEmpty(dataBean.getNickName())) {
            accountName = dataBean.getNickName();
        } else if (!TextUtils.isEmpty(userName)) {
            accountName = userName;
        } else {
            accountName = "";
        }
        AppPrefs.INSTANCE.setSexValue(StringUtil.INSTANCE.codeToSex(dataBean.getSex()));
        String createdDt = dataBean.getCreatedDt();
        AppPrefs.INSTANCE.setCreateTime(createdDt == null ? "" : createdDt);
        String birthday = dataBean.getBirthday();
        AppPrefs.INSTANCE.setBirthday(birthday != null ? birthday : "");

        // A null balance counts as 0, and a balance of 0 or less leaves the stored point value as
        // it was.
        Integer pointBalance = dataBean.getPointBalance();
        int point = pointBalance != null ? pointBalance : 0;
        if (point > 0) {
            AppPrefs.INSTANCE.setPoint(point);
        }

        String phone = dataBean.getPhone();
        // The server phone is used unless it is null or blank. For example, with phone null after
        // an old-account bind, the phoneNum from that result is used.
        String targetLoginPhone = (phone == null || StringsKt.isBlank(phone)) ? loginPhone : phone;
        // The server id goes in as accountId; if it is -1, loginResult keeps the stored user id.
        loginResult(loginType, accountName, targetLoginPhone, userImg, dataBean.getId());
    }

    public final void bindOldAccount(ThirdLoginInfo dataBean) {
        // Stored so that onActivityResult can finish login with it when request code 7 returns.
        this.thirdLoginInfo = dataBean;
        OldAccountBindActivity.Companion.start(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UMShareAPI shareApi = this.umShareApi;
        if (shareApi != null) {
            // Releases the share API obtained in onViewReady.
            shareApi.release();
        }
    }

    public final void handleAuthData(SHARE_MEDIA platform, Map<String, String> data) {
        // Runs on action 0, when authorization has finished.
        switch (platform) {
            case QQ:
            case WEIXIN: {
                UMShareAPI shareApi = this.umShareApi;
                if (shareApi != null) {
                    shareApi.getPlatformInfo(this, platform, authListener);
                }
                break;
            }
            case SINA:
                // SINA auth data already hold the profile, so the fields are copied and login type
                // 3 is requested without a second info call.
                openId = data.get("openid");
                userName = data.get("name");
                iconUrl = data.get("iconurl");
                accessToken = data.get("accesstoken");
                userId = data.get("uid");
                gender = data.get("gender");
                requestLogin(3);
                break;
            default:
                break;
        }
    }

    /**
     * Shows a toast and stops if the platform app is not installed; otherwise asks for platform
     * info, which replies through authListener.
     */
    public final void loginQq() {
        UMShareAPI shareApi = this.umShareApi;
        if (shareApi != null) {
            if (!shareApi.isInstall(this, SHARE_MEDIA.QQ)) {
                ToastUtil.instance.showResInternal(R.string.login_toast_no_qq);
                return;
            }
            shareApi.getPlatformInfo(this, SHARE_MEDIA.QQ, authListener);
        }
    }

    /**
     * Same flow as loginQq, for SINA.
     */
    public final void loginSina() {
        UMShareAPI shareApi = this.umShareApi;
        if (shareApi != null) {
            if (!shareApi.isInstall(this, SHARE_MEDIA.SINA)) {
                ToastUtil.instance.showResInternal(R.string.toast_no_weibo);
                return;
            }
            shareApi.getPlatformInfo(this, SHARE_MEDIA.SINA, authListener);
        }
    }

    /**
     * Same flow as loginQq, for WEIXIN.
     */
    public final void loginWeChat() {
        UMShareAPI shareApi = this.umShareApi;
        if (shareApi != null) {
            if (!shareApi.isInstall(this, SHARE_MEDIA.WEIXIN)) {
                ToastUtil.instance.showResInternal(R.string.login_toast_no_wechat);
                return;
            }
            shareApi.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);
        }
    }

    /**
     * Login types: 1 WeChat, 2 QQ, 3 Sina Weibo.
     */
    public final void requestLogin(int loginType) {
        // Stored before the model call, so the observers and loginResult that run later use this
        // type.
        this.loginType = loginType;
        getLoginModel().checkLoginBindPhone(loginType, openId, accessToken, userId);
    }

    /**
     * Runs on action 2. A null or empty map is ignored, which leaves the earlier profile fields
     * and loginType as they were.
     */
    public final void handleThirdLoginResult(SHARE_MEDIA platform, Map<String, String> data) {
        if (data != null && !data.isEmpty()) {
            openId = data.get("openid");
            userName = data.get("name");
            iconUrl = data.get("iconurl");
            accessToken = data.get("accessToken");
            userId = data.get("uid");
            gender = data.get("gender");
            // Maps each platform to the type listed on requestLogin: WEIXIN 1, QQ 2, SINA 3. Any
            // other platform requests nothing.
            switch (platform) {
                case WEIXIN:
                    requestLogin(1);
                    break;
                case SINA:
                    requestLogin(3);
                    break;
                case QQ:
                    requestLogin(2);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void sendVerifyCode(String phoneValue) {
        // Kept so getToken can return it.
        registerPhone = phoneValue;
    }

    @Override
    public void setToken(String phoneValue) {
        // Kept so getAccount can return it.
        loginPhone = phoneValue;
    }

    @Override
    public void changeLoginType(int loginType, String phone) {
        // Type 1 shows the code login fragment; any other value shows the password login fragment.
        showFragment(loginType, phone);
    }

    /**
     * 显示登录的Fragment
     *
     * @param type 登录类型
     */
    public final void showFragment(int type, String phone) {
        // Both fragments are hidden first, so only the chosen one is visible. A fragment is added
        // to login_layout_fragment on first use and only shown after that, which keeps it from
        // being added twice.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideFragments(transaction);
        if (type == 1) {
            // 快速登录
            if (getCodeFastLoginFragment().isAdded()) {
                transaction.show(getCodeFastLoginFragment());
            } else {
                transaction.add(R.id.login_layout_fragment, getCodeFastLoginFragment());
            }
            ((TextView) _$_findCachedViewById(R.id.login_tv_registerTips)).setVisibility(View.VISIBLE);
        } else {
            // 密码登录
            if (getPasswordLoginFragment().isAdded()) {
                transaction.show(getPasswordLoginFragment());
            } else {
                transaction.add(R.id.login_layout_fragment, getPasswordLoginFragment());
            }
            ((TextView) _$_findCachedViewById(R.id.login_tv_registerTips)).setVisibility(View.INVISIBLE);
        }
        // commit schedules the transaction, so isAdded may not be true yet right after this call.
        transaction.commit();
    }

    public final void hideFragments(FragmentTransaction transaction) {
        // The isAdded checks keep a fragment that is not yet in the manager out of the hide
        // operation.
        if (getCodeFastLoginFragment().isAdded()) {
            transaction.hide(getCodeFastLoginFragment());
        }
        if (getPasswordLoginFragment().isAdded()) {
            transaction.hide(getPasswordLoginFragment());
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_login;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the share API first, so it can deliver its own platform
        // results to authListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Request code 4: the returned name, phone and avatar extras go straight to loginResult,
        // together with the current loginType.
        if (requestCode == 4 && data != null) {
            String loginName = data.getStringExtra("loginName");
            String phone = data.getStringExtra("loginAccountPhone");
            String headImg = data.getStringExtra("loginAccountHeadImg");
            // accountId is left at its default, -1.
            loginResult(loginType, loginName, phone, headImg, -1);
        } else if (requestCode == 7 && data != null) {
            // Request code 7: login continues only when oldAccountBindPhoneResult is true, and
            // then without a success toast. phoneNum becomes the fallback phone.
            boolean bindResult = data.getBooleanExtra("oldAccountBindPhoneResult", false);
            String phoneNum = data.getStringExtra("phoneNum");
            if (bindResult) {
                ThirdLoginInfo info = this.thirdLoginInfo;
                if (info != null) {
                    applyThirdInfo(info, false, phoneNum);
                } else {
                    ToastUtil.instance.showResInternal(R.string.toast_bind_phone_failed);
                }
            }
        }
    }

    public final void submitThirdLogin() {
        // The empty string fills the parameter between gender and iconUrl. The model gets the
        // profile as it was last stored by the auth callbacks.
        getLoginModel().startBindPhone(this, loginType, openId, accessToken, userId, userName,
                gender, "", iconUrl);
    }

    public View _$_findCachedViewById(int id) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap();
        }
        View view = (View) _$_findViewCache.get(id);
        // When findViewById returns null, the cached null makes get return null again, so that id
        // is looked up again next time.
        if (view == null) {
            view = findViewById(id);
            _$_findViewCache.put(id, view);
        }
        return view;
    }

    /**
     * The first call creates the fragment through CodeFastLoginFragmentFactory.
     */
    public final CodeFastLoginFragment getCodeFastLoginFragment() {
        return (CodeFastLoginFragment) codeFastLoginFragment$delegate.getValue();
    }

    public final LoginModel getLoginModel() {
        return (LoginModel) loginModel$delegate.getValue();
    }

    /**
     * The first call creates the fragment through PasswordLoginFragmentFactory, with -1.
     */
    public final PasswordLoginFragment getPasswordLoginFragment() {
        return (PasswordLoginFragment) passwordLoginFragment$delegate.getValue();
    }

    public final void setLoginAccountHeadImg(String value) {
        // Writes through the PreferenceDelegate using the property built in the static block.
        this.loginAccountHeadImg$delegate.setValue(this, delegatedProperties[0], value);
    }

    /**
     * Static entry point that forwards to Companion.start.
     */
    public static void start(Context context) {
        Companion.start(context);
    }

    public static final class Companion {

        public Companion() {
        }

        /**
         * An Activity starts this screen with request code 4. A Fragment starts it only while
         * attached to an activity.
         */
        public final void start(Context context) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                // extras starts empty and nothing is added, so the loop puts no extras. Each
                // branch sends a value to the matching putExtra overload, and the first matching
                // type wins, so a String is handled before the CharSequence branch.
                List<Pair<String, ?>> extras = new ArrayList<>();
                Intent intent = new Intent(activity, LoginActivity.class);
                for (Pair<String, ?> pair : extras) {
                    if (pair != null) {
                        String key = pair.getFirst();
                        Object value = pair.getSecond();
                        if (value instanceof Integer) {
                            intent.putExtra(key, ((Number) value).intValue());
                        } else if (value instanceof Byte) {
                            intent.putExtra(key, ((Number) value).byteValue());
                        } else if (value instanceof Character) {
                            intent.putExtra(key, ((Character) value).charValue());
                        } else if (value instanceof Short) {
                            intent.putExtra(key, ((Number) value).shortValue());
                        } else if (value instanceof Boolean) {
                            intent.putExtra(key, ((Boolean) value).booleanValue());
                        } else if (value instanceof Long) {
                            intent.putExtra(key, ((Number) value).longValue());
                        } else if (value instanceof Float) {
                            intent.putExtra(key, ((Number) value).floatValue());
                        } else if (value instanceof Double) {
                            intent.putExtra(key, ((Number) value).doubleValue());
                        } else if (value instanceof String) {
                            intent.putExtra(key, (String) value);
                        } else if (value instanceof CharSequence) {
                            intent.putExtra(key, (CharSequence) value);
                        } else if (value instanceof Parcelable) {
                            intent.putExtra(key, (Parcelable) value);
                        } else if (value instanceof Object[]) {
                            intent.putExtra(key, (Serializable) value);
                        } else if (value instanceof ArrayList) {
                            intent.putExtra(key, (Serializable) value);
                        } else if (value instanceof Serializable) {
                            intent.putExtra(key, (Serializable) value);
                        } else if (value instanceof boolean[]) {
                            intent.putExtra(key, (boolean[]) value);
                        } else if (value instanceof byte[]) {
                            intent.putExtra(key, (byte[]) value);
                        } else if (value instanceof short[]) {
                            intent.putExtra(key, (short[]) value);
                        } else if (value instanceof char[]) {
                            intent.putExtra(key, (char[]) value);
                        } else if (value instanceof int[]) {
                            intent.putExtra(key, (int[]) value);
                        } else if (value instanceof long[]) {
                            intent.putExtra(key, (long[]) value);
                        } else if (value instanceof float[]) {
                            intent.putExtra(key, (float[]) value);
                        } else if (value instanceof double[]) {
                            intent.putExtra(key, (double[]) value);
                        } else if (value instanceof Bundle) {
                            intent.putExtra(key, (Bundle) value);
                        } else if (value instanceof Intent) {
                            intent.putExtra(key, (Parcelable) value);
                        }
                    }
                }
                // The caller gets the Intent set by loginResult under request code 4.
                activity.startActivityForResult(intent, 4);
            } else if ((Object) context instanceof Fragment) {
                Fragment fragment = (Fragment) (Object) context;
                if (fragment.getActivity() != null) {
                    // Same empty extras and type mapping as the Activity branch.
                    List<Pair<String, ?>> extras = new ArrayList<>();
                    FragmentActivity activity = fragment.getActivity();
                    Intent intent;
                    if (activity != null) {
                        intent = new Intent(activity, LoginActivity.class);
                        for (Pair<String, ?> pair : extras) {
                            if (pair != null) {
                                String key = pair.getFirst();
                                Object value = pair.getSecond();
                                if (value instanceof Integer) {
                                    intent.putExtra(key, ((Number) value).intValue());
                                } else if (value instanceof Byte) {
                                    intent.putExtra(key, ((Number) value).byteValue());
                                } else if (value instanceof Character) {
                                    intent.putExtra(key, ((Character) value).charValue());
                                } else if (value instanceof Short) {
                                    intent.putExtra(key, ((Number) value).shortValue());
                                } else if (value instanceof Boolean) {
                                    intent.putExtra(key, ((Boolean) value).booleanValue());
                                } else if (value instanceof Long) {
                                    intent.putExtra(key, ((Number) value).longValue());
                                } else if (value instanceof Float) {
                                    intent.putExtra(key, ((Number) value).floatValue());
                                } else if (value instanceof Double) {
                                    intent.putExtra(key, ((Number) value).doubleValue());
                                } else if (value instanceof String) {
                                    intent.putExtra(key, (String) value);
                                } else if (value instanceof CharSequence) {
                                    intent.putExtra(key, (CharSequence) value);
                                } else if (value instanceof Parcelable) {
                                    intent.putExtra(key, (Parcelable) value);
                                } else if (value instanceof Object[]) {
                                    intent.putExtra(key, (Serializable) value);
                                } else if (value instanceof ArrayList) {
                                    intent.putExtra(key, (Serializable) value);
                                } else if (value instanceof Serializable) {
                                    intent.putExtra(key, (Serializable) value);
                                } else if (value instanceof boolean[]) {
                                    intent.putExtra(key, (boolean[]) value);
                                } else if (value instanceof byte[]) {
                                    intent.putExtra(key, (byte[]) value);
                                } else if (value instanceof short[]) {
                                    intent.putExtra(key, (short[]) value);
                                } else if (value instanceof char[]) {
                                    intent.putExtra(key, (char[]) value);
                                } else if (value instanceof int[]) {
                                    intent.putExtra(key, (int[]) value);
                                } else if (value instanceof long[]) {
                                    intent.putExtra(key, (long[]) value);
                                } else if (value instanceof float[]) {
                                    intent.putExtra(key, (float[]) value);
                                } else if (value instanceof double[]) {
                                    intent.putExtra(key, (double[]) value);
                                } else if (value instanceof Bundle) {
                                    intent.putExtra(key, (Bundle) value);
                                } else if (value instanceof Intent) {
                                    intent.putExtra(key, (Parcelable) value);
                                }
                            }
                        }
                    } else {
                        intent = null;
                    }
                    fragment.startActivityForResult(intent, 4);
                }
            }
        }
    }
}
