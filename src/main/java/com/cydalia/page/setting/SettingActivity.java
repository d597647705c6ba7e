/*
 * Drives the account settings screen, where the user edits nickname, sex, birthday and avatar and
 * opens security, notice, about, cache-clearing and logout entries. Login state, name, avatar path
 * and user id are read and written through preference delegates. formData keeps the last loaded or
 * saved profile values, and each edit is compared against it before SettingModel is asked to save.
 * Results come back through the LiveData observers registered in initListener: person info fills
 * the rows, a save success either refreshes formData or finishes, and a logout success wipes the
 * stored login data. The back key and the title back arrow both go through saveOrExit, so the
 * model can check for unsaved changes first.
 */
package com.cydalia.page.setting;

import com.cydalia.statistics.core.WccReportManager.Companion.ActionEnum;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import com.cydalia.R;
import com.cydalia.common.base.BaseVMActivity;
import com.cydalia.common.view.WccSettingInfoView;
import com.cydalia.common.view.WccTitle;
import com.cydalia.net.model.config.ConfigElementInfo;
import com.cydalia.net.model.config.ElementTree;
import com.cydalia.net.model.setting.SettingPersonInfo;
import com.cydalia.page.account.LoginActivity;
import com.cydalia.page.main.dialog.PersonSexDialog;
import com.cydalia.page.setting.model.SettingModel;
import com.cydalia.statistics.core.WccReportManager;

import com.lcw.library.imagepicker.ImagePicker;
import com.sdk.client.SdkConfig;
import sdk.model.UserSession;

import app.common.util.StringUtil;
import app.common.util.ToastUtil;
import app.image.ImageLoader;
import app.prefs.AppPrefs;
import app.prefs.PreferenceDelegate;
import app.core.image.ImageEngine;
import app.config.ElementActionKt;
import app.config.ConfigManager;
import app.person.dialog.PersonNameDialog;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;
import kotlin.text.StringsKt;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class SettingActivity extends BaseVMActivity<SettingModel> {

    /**
     * Property references for the four preference-backed values, indexed 0 userId, 1 isUserLogin,
     * 2 loginName and 3 loginHeadImg. Each getter and setter below passes its matching entry to
     * its PreferenceDelegate, so these indices must stay in step with those accessors.
     */
    public static final KProperty[] delegateProperties;

    static {
        KProperty[] properties = new KProperty[4];
        properties[0] = new MutablePropertyReference1Impl(SettingActivity.class, "userId", "getUserId()I", 0);
        properties[1] = new MutablePropertyReference1Impl(SettingActivity.class, "isUserLogin", "isUserLogin()Z", 0);
        properties[2] = new MutablePropertyReference1Impl(SettingActivity.class, "loginName", "getLoginName()Ljava/lang/String;", 0);
        properties[3] = new MutablePropertyReference1Impl(SettingActivity.class, "loginHeadImg", "getLoginHeadImg()Ljava/lang/String;", 0);
        // The return values of these calls are discarded; the array keeps the original reference
        // objects.
        Reflection.mutableProperty1((MutablePropertyReference1Impl) properties[0]);
        Reflection.mutableProperty1((MutablePropertyReference1Impl) properties[1]);
        Reflection.mutableProperty1((MutablePropertyReference1Impl) properties[2]);
        Reflection.mutableProperty1((MutablePropertyReference1Impl) properties[3]);
        delegateProperties = properties;
    }

    /**
     * Account binding flags copied from the last loaded person info. openSecurity passes them on
     * to the account security screen.
     */
    public boolean isBindSina;
    public boolean isBindQQ;
    public boolean isBindWechat;
    /**
     * Set only by the sync button of the save-confirm dialog. When it is true, a successful save
     * finishes the activity instead of refreshing formData; updateUserInfo clears it again.
     */
    public boolean logoutPending;
    /**
     * Set when a login result arrives in onActivityResult. Every exit reports it back through the
     * "login" extra, and clearLoginState resets it.
     */
    public boolean justLoggedIn;
    /**
     * Birthday parts in Calendar form, so month is zero-based. They start as today in onViewReady
     * and are overwritten by loaded person info or by the date picker. They also seed the picker
     * and every save request.
     */
    public int year;
    public int month;
    public int day;

    /**
     * Read only once, in onViewReady, for the initial year, month and day; it is not refreshed
     * afterwards.
     */
    public final Calendar calendar = Calendar.getInstance();
    /**
     * SettingModel is resolved through Koin on the first getViewModel call and is tied to this
     * activity's lifecycle.
     */
    public final Lazy viewModel = LazyKt.lazy(new ViewModelInitializer(this, null, null));

    /**
     * Preference-backed login values, with defaults of -1, false and empty strings. After a login,
     * the stored user name may hold the phone number until a non-blank login name replaces it.
     */
    public final PreferenceDelegate userIdStore = new PreferenceDelegate("userId", -1);
    public final PreferenceDelegate userLoginStore = new PreferenceDelegate("isUserLogin", Boolean.FALSE);
    public final PreferenceDelegate userNameStore = new PreferenceDelegate("userName", "");
    public final PreferenceDelegate userHeadImgStore = new PreferenceDelegate("userHeadImg", "");

    public List<String> sexOptions = new ArrayList();
    /**
     * Current editable values, all starting empty. They change as soon as the user confirms an
     * edit, before any save has succeeded.
     */
    public String sex;
    public String nickName;
    public String birthday;
    public String headImgUrl;
    /**
     * Last loaded or saved profile values, under the keys head, sex, birthday and nickNme. Each
     * edit is compared against these to decide whether to save. saveOrExit hands the whole map to
     * the model so it can detect unsaved changes.
     */
    public final HashMap<String, String> formData;
    /**
     * Lazy holders for today's year, month (zero-based) and day. Each is computed on its first
     * read and then kept, so a screen left open past midnight still uses the first day it read.
     */
    public final Lazy currentYearProvider;
    public final Lazy currentMonthProvider;
    public final Lazy currentDayProvider;
    /**
     * The config page named user_setup, set by the config observer. It stays null until such a
     * page arrives, and until then reportClick does nothing.
     */
    public ElementTree pageTree;
    /**
     * Lets onResume skip the phone refresh on its first call only.
     */
    public boolean firstResume;
    /**
     * Created lazily by findView; maps view ids to the views found for them.
     */
    public HashMap viewCache;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_setting;
    }

    public SettingActivity() {
        this.sex = "";
        this.nickName = "";
        this.birthday = "";
        this.headImgUrl = "";
        this.formData = new HashMap<>();
        this.currentYearProvider = LazyKt.lazy(YearSupplier.INSTANCE);
        this.currentMonthProvider = LazyKt.lazy(MonthSupplier.INSTANCE);
        this.currentDayProvider = LazyKt.lazy(DayOfMonthSupplier.INSTANCE);
        this.firstResume = true;
    }

    /**
     * Runs after the model reports a successful logout. It wipes the stored login and profile
     * values, empties formData, resets the push SDK session and finishes with logout set to true.
     */
    public final void clearLoginState() {
        setUserLoggedIn(false);
        AppPrefs.INSTANCE.setUserPhone("");
        setUserName("");
        setUserHeadImg("");
        setUserId(-1);
        AppPrefs.INSTANCE.setPoint(0);
        justLoggedIn = false;
        AppPrefs.INSTANCE.setUserPhone("");
        AppPrefs.INSTANCE.setSexValue("");
        AppPrefs.INSTANCE.setBirthday("");
        AppPrefs.INSTANCE.setCreateTime("");
        AppPrefs.INSTANCE.setImgSignTime(System.currentTimeMillis());
        formData.clear();
        // Drops the SDK session, then registers it again with the default user id "1".
        resetPushTags(true, true);
        finishWithResult(true, false);
    }

    /**
     * Copies server profile data into the rows, the fields, formData and AppPrefs. A null name,
     * sex, birthday or head path leaves the old values in place, and a null point value is stored
     * as 0. Because formData is updated as well, the loaded values count as already saved.
     */
    public final void applyPersonInfo(SettingPersonInfo dto) {
        String phone;
        String nameValue = dto.getNickName();
        if (nameValue != null) {
            ((WccSettingInfoView) findView(R.id.setting_accountName)).setLeftContentText(nameValue);
            nickName = nameValue;
            formData.put("nickNme", nameValue);
            AppPrefs.INSTANCE.setUserName(nameValue);
        }
        phone = dto.getPhone();
        showMaskedPhone(phone);
        AppPrefs.INSTANCE.setUserPhone(phone);

        Number sexNum = dto.getSex();
        if (sexNum != null) {
            // The numeric sex code becomes its display label. The label, not the code, is what the
            // row, the field, formData and prefs keep.
            int sexCode = sexNum.intValue();
            String sexLabel = StringUtil.INSTANCE.codeToSex(sexCode);
            ((WccSettingInfoView) findView(R.id.setting_sex)).setLeftContentText(sexLabel);
            sex = sexLabel;
            formData.put("sex", sexLabel);
            AppPrefs.INSTANCE.setSexValue(sexLabel);
        }

        String birthdayValue = dto.getBirthday();
        if (birthdayValue != null) {
            ((WccSettingInfoView) findView(R.id.setting_birthday)).setLeftContentText(birthdayValue);
            birthday = birthdayValue;
            // Only as many parts as the split returns are applied. With two parts, for example,
            // year and month change and day keeps its previous value. Subtracting 1 maps a
            // one-based month to Calendar form, so 5 becomes 4.
            SparseIntArray birthdayInts = StringUtil.INSTANCE.splitDateToInts(birthdayValue);
            if (birthdayInts.size() != 0) {
                if (birthdayInts.size() > 0) year = birthdayInts.get(0);
                if (birthdayInts.size() > 1) month = birthdayInts.get(1) - 1;
                if (birthdayInts.size() > 2) day = birthdayInts.get(2);
            }
            formData.put("birthday", birthdayValue);
            AppPrefs.INSTANCE.setBirthday(birthdayValue);
        }

        // The avatar path is kept in the field and formData only. This method neither draws it nor
        // stores it in prefs; initView draws the head image from prefs.
        String headUrl = dto.getHeadImgUrl();
        if (headUrl != null) {
            headImgUrl = headUrl;
            formData.put("head", headUrl);
        }

        isBindQQ = dto.isBindQQ();
        isBindWechat = dto.isBindWechat();
        isBindSina = dto.isBindSina();
        AppPrefs prefs = AppPrefs.INSTANCE;
        Integer pt = dto.getPersonPoint();
        prefs.setPoint(pt != null ? pt.intValue() : 0);
    }

    /**
     * Shows the phone in masked form in the account row. Called after person info loads, on later
     * resumes, and when the model reports that no login is needed.
     */
    public final void showMaskedPhone(String rawPhone) {
        String masked = StringUtil.INSTANCE.maskPhone(rawPhone);
        ((WccSettingInfoView) findView(R.id.setting_accountId)).setLeftContentText(masked);
    }

    /**
     * Always returns Activity.RESULT_CANCELED. The caller must read the "logout" and "login"
     * extras instead of the code.
     */
    public final void finishWithResult(boolean logout, boolean justLogged) {
        Intent intent = new Intent();
        intent.putExtra("logout", logout);
        intent.putExtra("login", justLogged);
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    // True when the given date lies before today.
    public final boolean isFutureDate(int y, int m, int d) {
        // Today comes from the lazy providers, fixed at their first use. Both dates go through the
        // same formatDate call and are compared as strings, so true means today's string sorts
        // after the picked date's string.
        String todayStr = StringUtil.INSTANCE.formatDate(getCurrentYear(), getCurrentMonth(), getCurrentDay());
        return todayStr.compareTo(StringUtil.INSTANCE.formatDate(y, m, d)) > 0;
    }

    /**
     * Shown by handleStatusCode for any status other than 9. Sync saves the current edits and sets
     * logoutPending, so the later save success closes the screen. Exit discards the edits and
     * finishes at once.
     */
    public final void showSaveConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.dialog_personInfo_modify);
        builder.setPositiveButton(R.string.dialog_personInfo_btn_sync, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // This must be set before the save starts, because applyPendingInfo reads it when
                // the success arrives.
                logoutPending = true;
                getViewModel().updatePersonInfo(sex, year, month, day, nickName, headImgUrl);
            }
        });
        builder.setNegativeButton(R.string.dialog_personInfo_exit, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finishWithResult(false, justLoggedIn);
            }
        });
        AlertDialog alertDialog = builder.create();
        Intrinsics.checkNotNullExpressionValue(alertDialog, "builder.create()");
        alertDialog.show();
        // The buttons only exist after show(), so colouring must come after it.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.dialog_button_text));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.dialog_button_text));
    }

    /**
     * Handles two request codes: 4, which carries login extras, and 240, the code pickAvatar
     * passes to the image picker. Either branch acts only when data is non-null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4) {
            if (data != null) {
                String loginNameValue = data.getStringExtra("loginName");
                // Any non-blank phone is stored as the user name first, and a non-blank login name
                // then replaces it. Only a non-blank login name marks the user as logged in,
                // redraws the views, re-registers push with the stored user id and reloads the
                // profile.
                String phone = data.getStringExtra("loginAccountPhone");
                if (phone != null && !StringsKt.isBlank(phone)) {
                    setUserName(phone);
                }
                // Set even when no login name came back, so the activity still reports login=true
                // when it exits.
                justLoggedIn = true;
                if (loginNameValue != null && !StringsKt.isBlank(loginNameValue)) {
                    setUserLoggedIn(true);
                    setUserName(loginNameValue);
                    initView();
                    resetPushTags(false, false);
                    getViewModel().loadPerson();
                }
            }
        } else if (requestCode == 240 && data != null) {
            ArrayList imgs = data.getStringArrayListExtra("selectItems");
            if (imgs != null && !imgs.isEmpty()) {
                // Only the first selected path is used; pickAvatar limits the picker to one image.
                String img = (String) imgs.get(0);
                Uri imgUri = Uri.parse(StringUtil.INSTANCE.concat("file://", img));
                ImageLoader imageLoader = ImageLoader.INSTANCE;
                Context appCtx = getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(appCtx, "applicationContext");
                Intrinsics.checkNotNullExpressionValue(imgUri, "imgUri");
                // The local image is shown right away, before the upload finishes. headImgUrl
                // changes only when the model posts the uploaded path, and that triggers a save if
                // it differs from formData's head value.
                imageLoader.displayCircleUri(appCtx, imgUri, R.drawable.icon_default_head, (ImageView) findView(R.id.setting_iv_head_img));
                getViewModel().uploadImage(img);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true stops the default finish so unsaved changes can be checked first.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveOrExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isUserLoggedIn()) {
            if (firstResume) {
                firstResume = false;
            } else {
                showMaskedPhone(AppPrefs.INSTANCE.getUserPhone());
            }
        }
        ElementActionKt.launchElementByNameDefaults(pageTree, getViewScope(), ActionEnum.ACTION_VIEW, 
            null, null, null, null, null, null, null, 508, null);
    }

    /**
     * Sends a click report for the given page and element ids through the user_setup element tree.
     * It does nothing until that page has been received.
     */
    public final void reportClick(String pageId, String elementId) {
        ElementTree tree = pageTree;
        if (tree != null) {
            ElementActionKt.launchElementByNameDefaults(tree, getViewScope(), ActionEnum.ACTION_CLICK, 
                pageId, elementId, this, null, null, "", null, 352, null);
        }
    }

    @Override
    public void onViewReady() {
        // Defaults the birthday parts to today, so the picker opens on today when no birthday has
        // been loaded.
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        List tmp = sexOptions;
        String[] sexArr = getResources().getStringArray(R.array.setting_sex_group);
        Intrinsics.checkNotNullExpressionValue(sexArr, "resources.getStringArray\u2026.array.setting_sex_group)");
        CollectionsKt.addAll(tmp, (Object[]) sexArr);
        // Seeds every formData key with an empty string, which gives comparisons a baseline before
        // person info loads. Until then, any non-empty edit counts as a change.
        formData.put("head", "");
        formData.put("sex", "");
        formData.put("birthday", "");
        formData.put("nickNme", "");
        SettingModel model = getViewModel();
        Context appCtx = getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(appCtx, "applicationContext");
        // The cache size arrives later through the model's cache size LiveData.
        model.loadCacheSize(appCtx);
        // Profile loading is skipped for logged-out users, whose profile rows initView hides.
        if (isUserLoggedIn()) {
            getViewModel().loadPerson();
        }
    }

    /**
     * Wires each row and button to its handler. The title back arrow shares saveOrExit with the
     * back key, so both go through the unsaved-change check.
     */
    @Override
    public void initData() {

        ((WccSettingInfoView) findView(R.id.setting_accountName)).setSettingItemClickListener(new Function1() {
            public final void onItemClick(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                showNameDialog();
            }
            @Override 
            public Object invoke(Object p1) {
                onItemClick((View) p1);
                return Unit.INSTANCE;
            }
        });

        ((WccSettingInfoView) findView(R.id.setting_birthday)).setSettingItemClickListener(new Function1() {
            public final void onItemClick(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                showBirthdayPicker();
            }
            @Override 
            public Object invoke(Object p1) {
                onItemClick((View) p1);
                return Unit.INSTANCE;
            }
        });

        ((WccSettingInfoView) findView(R.id.setting_sex)).setSettingItemClickListener(new Function1() {
            public final void onItemClick(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                showSexDialog();
            }
            @Override 
            public Object invoke(Object p1) {
                onItemClick((View) p1);
                return Unit.INSTANCE;
            }
        });

        ((WccSettingInfoView) findView(R.id.setting_security)).setSettingItemClickListener(new Function1() {
            public final void onItemClick(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                openSecurity();
            }
            @Override 
            public Object invoke(Object p1) {
                onItemClick((View) p1);
                return Unit.INSTANCE;
            }
        });

        ((WccSettingInfoView) findView(R.id.setting_voice_notice)).setSettingItemClickListener(new Function1() {
            public final void onItemClick(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                openVoiceNotice();
            }
            @Override 
            public Object invoke(Object p1) {
                onItemClick((View) p1);
                return Unit.INSTANCE;
            }
        });

        ((WccSettingInfoView) findView(R.id.setting_aboutUsInfo)).setSettingItemClickListener(new Function1() {
            public final void onItemClick(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                // The click is reported before the about screen opens.
                reportAboutUsClick();
                startActivity(new Intent(SettingActivity.this, AboutUsActivity.class));
            }
            @Override 
            public Object invoke(Object p1) {
                onItemClick((View) p1);
                return Unit.INSTANCE;
            }
        });

        ((Button) findView(R.id.setting_btn_exit)).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    showLogoutDialog();
                }
            });

        ((ConstraintLayout) findView(R.id.setting_layout_head)).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    pickAvatar();
                }
            });

        ((WccTitle) findView(R.id.setting_title)).setLeftBackListener(new Function1() {
            public final void onItemClick(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                saveOrExit();
            }
            @Override 
            public Object invoke(Object p1) {
                onItemClick((View) p1);
                return Unit.INSTANCE;
            }
        });

        ((WccSettingInfoView) findView(R.id.setting_clear_cache)).setSettingItemClickListener(new Function1() {
            public final void onItemClick(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                showClearCacheDialog();
            }
            @Override 
            public Object invoke(Object p1) {
                onItemClick((View) p1);
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Passes the current, possibly unsaved, edits and the binding flags to the security screen.
     */
    public final void openSecurity() {
        AccountSecurityActivity.Companion.start(this, nickName, sex, headImgUrl, isBindQQ, isBindWechat, isBindSina);
    }

    public final void openVoiceNotice() {
        List extras = new ArrayList();
        Intent intent = new Intent(this, VoiceAndNoticeActivity.class);
        Iterator iter = extras.iterator();
        while (iter.hasNext()) {
            Pair pair = (Pair) iter.next();
            if (pair != null) {
                String key = (String) pair.getFirst();
                Object val = pair.getSecond();
                if (val instanceof Integer) intent.putExtra(key, ((Number) val).intValue());
                else if (val instanceof Byte) intent.putExtra(key, ((Number) val).byteValue());
                else if (val instanceof Character) intent.putExtra(key, ((Character) val).charValue());
                else if (val instanceof Short) intent.putExtra(key, ((Number) val).shortValue());
                else if (val instanceof Boolean) intent.putExtra(key, ((Boolean) val).booleanValue());
                else if (val instanceof Long) intent.putExtra(key, ((Number) val).longValue());
                else if (val instanceof Float) intent.putExtra(key, ((Number) val).floatValue());
                else if (val instanceof Double) intent.putExtra(key, ((Number) val).doubleValue());
                else if (val instanceof String) intent.putExtra(key, (String) val);
                else if (val instanceof CharSequence) intent.putExtra(key, (CharSequence) val);
                else if (val instanceof Parcelable) intent.putExtra(key, (Parcelable) val);
                else if (val instanceof Object[]) intent.putExtra(key, (Serializable) val);
                else if (val instanceof ArrayList) intent.putExtra(key, (java.io.Serializable) val);
                else if (val instanceof Serializable) intent.putExtra(key, (java.io.Serializable) val);
                else if (val instanceof boolean[]) intent.putExtra(key, (boolean[]) val);
                else if (val instanceof byte[]) intent.putExtra(key, (byte[]) val);
                else if (val instanceof short[]) intent.putExtra(key, (short[]) val);
                else if (val instanceof char[]) intent.putExtra(key, (char[]) val);
                else if (val instanceof int[]) intent.putExtra(key, (int[]) val);
                else if (val instanceof long[]) intent.putExtra(key, (long[]) val);
                else if (val instanceof float[]) intent.putExtra(key, (float[]) val);
                else if (val instanceof double[]) intent.putExtra(key, (double[]) val);
                else if (val instanceof Bundle) intent.putExtra(key, (Bundle) val);
                else if (val instanceof Intent) intent.putExtra(key, (Parcelable) val);
            }
        }
        startActivity(intent);
    }

    @Override
    public void initView() {
        if (isUserLoggedIn()) {
            ((TextView) findView(R.id.setting_tv_headName)).setText(R.string.setting_updateHeadImg);
            ((WccSettingInfoView) findView(R.id.setting_accountId)).setVisibility(View.VISIBLE);
            ((WccSettingInfoView) findView(R.id.setting_accountName)).setVisibility(View.VISIBLE);
            ((WccSettingInfoView) findView(R.id.setting_birthday)).setVisibility(View.VISIBLE);
            ((WccSettingInfoView) findView(R.id.setting_sex)).setVisibility(View.VISIBLE);
            ((WccSettingInfoView) findView(R.id.setting_security)).setVisibility(View.VISIBLE);
            ((CardView) findView(R.id.setting_layout_exit)).setVisibility(View.VISIBLE);
            findView(R.id.setting_head_bottom_line).setVisibility(View.VISIBLE);
            // The stored head image path is joined to a fixed host with a slash. An empty path
            // keeps whatever image is already shown.
            if (!StringsKt.isBlank(getUserHeadImg())) {
                String headUrl = StringUtil.INSTANCE.concat("https://static.example", "/", getUserHeadImg());
                ImageLoader imageLoader = ImageLoader.INSTANCE;
                ImageView img = (ImageView) findView(R.id.setting_iv_head_img);
                Intrinsics.checkNotNullExpressionValue(img, "setting_iv_head_img");
                imageLoader.displayCircleImage(this, headUrl, img, true, R.drawable.icon_default_head);
            }
        } else {
            ((WccSettingInfoView) findView(R.id.setting_accountId)).setVisibility(View.GONE);
            ((WccSettingInfoView) findView(R.id.setting_accountName)).setVisibility(View.GONE);
            ((WccSettingInfoView) findView(R.id.setting_birthday)).setVisibility(View.GONE);
            ((WccSettingInfoView) findView(R.id.setting_sex)).setVisibility(View.GONE);
            ((WccSettingInfoView) findView(R.id.setting_security)).setVisibility(View.GONE);
            ((CardView) findView(R.id.setting_layout_exit)).setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the line's space in the layout.
            findView(R.id.setting_head_bottom_line).setVisibility(View.INVISIBLE);
            ((ImageView) findView(R.id.setting_iv_head_img)).setImageResource(R.drawable.icon_default_head);
            ((TextView) findView(R.id.setting_tv_headName)).setText(R.string.personCenter_loginOrRegister);
        }
    }

    /**
     * Confirming asks the model to log out, and the logout success observer then runs
     * clearLoginState. The click report is sent when the dialog opens, whichever button is chosen
     * later.
     */
    public final void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.dialog_login_exit_msg);
        builder.setPositiveButton(R.string.dialog_login_exit_sure, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                getViewModel().userLoginOut();
            }
        });
        // The shared listener only dismisses the dialog.
        builder.setNegativeButton(R.string.dialog_login_exit_cancel, DismissClickListener.INSTANCE);
        AlertDialog alertDialog = builder.create();
        Intrinsics.checkNotNullExpressionValue(alertDialog, "builder.create()");
        alertDialog.show();
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.dialog_button_text));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.dialog_button_text));
        reportClick("user_setup_bottom", "user_setup_bottom_logout");
    }

    /**
     * Confirming clears the cache through the model, and the cache-cleared observer then shows
     * 0.0KB with a toast. Cancel has no listener of its own, since AlertDialog buttons dismiss the
     * dialog by default.
     */
    public final void showClearCacheDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.dialog_clear_cache_msg);
        builder.setNegativeButton(R.string.s_cancel, null);
        builder.setPositiveButton(R.string.s_commit, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                SettingModel settingModel = getViewModel();
                Context appCtx = getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(appCtx, "applicationContext");
                settingModel.clearCache(appCtx);
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        Intrinsics.checkNotNullExpressionValue(alertDialog, "builder.create()");
        alertDialog.show();
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.dialog_button_text));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.dialog_button_text));
    }

    /**
     * Each of these accessors reads or writes its PreferenceDelegate with the matching
     * delegateProperties entry.
     */
    public final String getUserHeadImg() {
        return (String) this.userHeadImgStore.getValue(this, delegateProperties[3]);
    }

    public final String getUserName() {
        return (String) this.userNameStore.getValue(this, delegateProperties[2]);
    }

    /**
     * The first call triggers the Koin lookup in ViewModelInitializer; later calls return the same
     * instance.
     */
    public final SettingModel getViewModel() {
        return (SettingModel) this.viewModel.getValue();
    }

    public final boolean isUserLoggedIn() {
        return ((Boolean) this.userLoginStore.getValue(this, delegateProperties[1])).booleanValue();
    }

    public final void setUserHeadImg(String value) {
        this.userHeadImgStore.setValue(this, delegateProperties[3], value);
    }

    public final void setUserName(String value) {
        this.userNameStore.setValue(this, delegateProperties[2], value);
    }

    public final void setUserId(int value) {
        this.userIdStore.setValue(this, delegateProperties[0], value);
    }

    public final void setUserLoggedIn(boolean value) {
        this.userLoginStore.setValue(this, delegateProperties[1], value);
    }

    /**
     * The chosen label goes into the field, the row and prefs at once. A save starts only when the
     * label differs from the saved value in formData, so picking the label already saved changes
     * nothing else.
     */
    public final void showSexDialog() {
        PersonSexDialog dialog = new PersonSexDialog(this);
        dialog.setOnSexSelectedListener(new Function1() {
            public final void onSexSelected(String selectedSex) {
                Intrinsics.checkNotNullParameter(selectedSex, "sex");
                sex = selectedSex;
                ((WccSettingInfoView) findView(R.id.setting_sex)).setLeftContentText(selectedSex);
                AppPrefs.INSTANCE.setSexValue(selectedSex);
                if (!Intrinsics.areEqual(sex, formData.get("sex"))) {
                    updateUserInfo();
                }
            }
            @Override 
            public Object invoke(Object p1) {
                onSexSelected((String) p1);
                return Unit.INSTANCE;
            }
        });
        dialog.show();
    }

    /**
     * The picker opens on the current year, month and day fields. A date for which isFutureDate is
     * false, such as today, is refused with a toast and nothing changes. Otherwise the row and
     * prefs get text with a one-based month, so month 0, day 9 of 2000 shows as 2000-1-9. birthday
     * gets the formatDate form, and that form is what is compared with formData.
     */
    public final void showBirthdayPicker() {
        DatePickerDialog picker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public final void onDateSet(DatePicker picker, int pickedYear, int pickedMonth, int pickedDay) {
                if (!isFutureDate(pickedYear, pickedMonth, pickedDay)) {
                    ToastUtil.instance.showResInternal(R.string.toast_date_isLarge);
                    return;
                }
                year = pickedYear;
                month = pickedMonth;
                day = pickedDay;
                String birthdayText = StringUtil.INSTANCE.concat(String.valueOf(pickedYear), "-", String.valueOf(pickedMonth + 1), "-", String.valueOf(day));
                ((WccSettingInfoView) findView(R.id.setting_birthday)).setLeftContentText(birthdayText);
                AppPrefs.INSTANCE.setBirthday(birthdayText);
                birthday = StringUtil.INSTANCE.formatDate(pickedYear, pickedMonth, pickedDay);
                if (!Intrinsics.areEqual(birthday, formData.get("birthday"))) {
                    updateUserInfo();
                }
            }
        }, year, month, day);
        picker.show();
    }

    /**
     * A blank name is refused with a toast. Otherwise the name updates nickName and the row, and a
     * save starts only when it differs from formData's nickNme value. The name is not written to
     * prefs here; applyPendingInfo stores it after a successful save.
     */
    public final void showNameDialog() {
        PersonNameDialog dialog = new PersonNameDialog(this, R.style.PersonNameDialogTheme);
        dialog.setOnConfirmListener(new Function1() {
            public final void onNameEntered(String name) {
                Intrinsics.checkNotNullParameter(name, "name");
                if (!StringsKt.isBlank(name)) {
                    nickName = name;
                    ((WccSettingInfoView) findView(R.id.setting_accountName)).setLeftContentText(nickName);
                    if (!nickName.equals(formData.get("nickNme"))) {
                        updateUserInfo();
                    }
                } else {
                    ToastUtil.instance.showResInternal(R.string.toast_name_isNotNull);
                }
            }
            @Override 
            public Object invoke(Object p1) {
                onNameEntered((String) p1);
                return Unit.INSTANCE;
            }
        });
        dialog.show();
        dialog.setNameText(nickName);
    }

    /**
     * For a logged-in user, the model checks the current values against formData, and this path
     * does not finish the activity by itself. A logged-out user leaves at once.
     */
    public final void saveOrExit() {
        if (isUserLoggedIn()) {
            getViewModel().checkProfileChanged(sex, birthday, nickName, headImgUrl, formData);
        } else {
            finishWithResult(false, justLoggedIn);
        }
    }

    public final void reportAboutUsClick() {
        reportClick("user_setup_msglist", "user_setup_msglist_aboutwcc");
    }

    /**
     * When clear is set, the push SDK session is dropped first. The session is then sent again
     * with user id "1" when useDefaultTag is set, and otherwise with the id held in AppPrefs. Any
     * exception during this is caught and ignored, so the caller continues.
     */
    public final void resetPushTags(boolean clear, boolean useDefaultTag) {
        if (clear) {
            SdkConfig.getInstance(this).clearSession();
        }
        try {
            UserSession session = new UserSession();
            String idValue = useDefaultTag ? String.valueOf(1) : String.valueOf(AppPrefs.INSTANCE.getUserId());
            session.setUserId(idValue);
            SdkConfig.getInstance(this).updateSession(session, new TagCallback());
        } catch (Exception e) {
        }
    }

    /**
     * Clearing logoutPending makes the save success refresh formData and keep the screen open,
     * unlike a save started from showSaveConfirm.
     */
    public final void updateUserInfo() {
        logoutPending = false;
        getViewModel().updatePersonInfo(sex, year, month, day, nickName, headImgUrl);
    }

    /**
     * A logged-out user is sent to login instead. Otherwise the picker allows one still image,
     * offers the camera, and returns to onActivityResult under request code 240.
     */
    public final void pickAvatar() {
        if (isUserLoggedIn()) {
            ImagePicker.getInstance().setTitle("\u5934\u50cf\u9009\u62e9").showCamera(true)
                .showImage(true).showVideo(false).setSingleType(true).setMaxCount(1)
                .setImagePaths(null).setImageLoader(new ImageEngine())
                .start(this, 240);
        } else {
            LoginActivity.Companion.start(this);
        }
    }

    /**
     * Today's date parts come from the lazy providers; see currentYearProvider for why they do not
     * change after the first read.
     */
    public final int getCurrentDay() {
        return ((Number) this.currentDayProvider.getValue()).intValue();
    }

    public final int getCurrentMonth() {
        return ((Number) this.currentMonthProvider.getValue()).intValue();
    }

    public final int getCurrentYear() {
        return ((Number) this.currentYearProvider.getValue()).intValue();
    }

    @Override
    public void initListener() {

        ConfigManager.getInstance().getUserLiveData().observe(this, new Observer<ConfigElementInfo>() {
            @Override
            public final void onChanged(ConfigElementInfo snapshot) {
                // Takes the first page named user_setup. A snapshot without such a page leaves the
                // earlier pageTree in place.
                if (snapshot != null) {
                    List pages = snapshot.getElementTree();
                    if (pages != null) {
                        Iterator iter = pages.iterator();
                        ElementTree match = null;
                        while (iter.hasNext()) {
                            ElementTree page = (ElementTree) iter.next();
                            if (Intrinsics.areEqual(page.getPageName(), "user_setup")) {
                                match = page;
                                break;
                            }
                        }
                        if (match != null) pageTree = match;
                    }
                }
            }
        });

        SettingModel model = getViewModel();
        // Error messages are shown as toasts.
        model.getErrorMessageLiveData().observe(this, ToastObserver.INSTANCE);
        model.getPersonInfoLiveData().observe(this, new Observer<SettingPersonInfo>() {
            @Override
            public final void onChanged(SettingPersonInfo info) {
                Intrinsics.checkNotNullExpressionValue(info, "it");
                applyPersonInfo(info);
            }
        });
        model.getNeedLoginLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public final void onChanged(Boolean needLogin) {
                Intrinsics.checkNotNullExpressionValue(needLogin, "it");
                handleLoginState(needLogin.booleanValue());
            }
        });
        model.getSaveStatusLiveData().observe(this, new Observer<Integer>() {
            @Override
            public final void onChanged(Integer status) {
                Intrinsics.checkNotNullExpressionValue(status, "it");
                handleStatusCode(status.intValue());
            }
        });
        model.getUpdateSuccessLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public final void onChanged(Boolean success) {
                // The Boolean value is ignored; any emission counts as a successful update.
                applyPendingInfo();
            }
        });
        model.getLogoutSuccessLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public final void onChanged(Boolean success) {
                // Any emission, whatever its value, runs clearLoginState.
                clearLoginState();
            }
        });
        model.getHeadImgPathLiveData().observe(this, new Observer<String>() {
            @Override
            public final void onChanged(String path) {
                Intrinsics.checkNotNullExpressionValue(path, "it");
                // The uploaded path replaces headImgUrl. A save starts only when it differs from
                // formData's head value.
                headImgUrl = path;
                if (!Intrinsics.areEqual(headImgUrl, formData.get("head"))) {
                    updateUserInfo();
                }
            }
        });
        model.getCacheSizeLiveData().observe(this, new Observer<String>() {
            @Override
            public final void onChanged(String size) {
                Intrinsics.checkNotNullExpressionValue(size, "it");
                updateCacheSize(size, false);
            }
        });
        model.getCacheClearedLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public final void onChanged(Boolean cleared) {
                // After a clear, the size text is set to a fixed value rather than measured again.
                updateCacheSize("0.0KB", true);
            }
        });
    }

    /**
     * Writes the size text to the clear-cache row. The toast appears only after an explicit clear.
     */
    public final void updateCacheSize(String size, boolean showToast) {
        if (showToast) {
            ToastUtil.instance.showResInternal(R.string.toast_cache_clear);
        }
        ((WccSettingInfoView) findView(R.id.setting_clear_cache)).setRightTextInfo(size);
    }

    /**
     * Runs on each update success. It shows a toast and stores the name and avatar path in prefs.
     * It then either finishes, when the save came from showSaveConfirm, or makes the current
     * values the new baseline in formData, so the next exit sees no changes.
     */
    public final void applyPendingInfo() {
        ToastUtil.instance.showResInternal(R.string.toast_modify_success);
        setUserName(nickName);
        setUserHeadImg(headImgUrl);
        if (logoutPending) {
            finishWithResult(false, justLoggedIn);
        } else {
            formData.put("head", headImgUrl);
            formData.put("sex", sex);
            formData.put("birthday", birthday);
            formData.put("nickNme", nickName);
        }
    }

    /**
     * Status 9 finishes the activity directly; every other value opens the save-confirm dialog.
     */
    public final void handleStatusCode(int statusCode) {
        if (statusCode == 9) {
            finishWithResult(false, justLoggedIn);
        } else {
            showSaveConfirm();
        }
    }

    /**
     * When login is needed, the stored login values are cleared, the SDK session is dropped, the
     * views are redrawn in logged-out form and the login screen opens. Otherwise the masked phone
     * and the stored user name are shown again, and nickName follows the stored name.
     */
    public final void handleLoginState(boolean needLogin) {
        if (needLogin) {
            ToastUtil.instance.showResInternal(R.string.toast_need_login);
            SdkConfig.getInstance(this).clearSession();
            setUserLoggedIn(false);
            setUserName("");
            AppPrefs.INSTANCE.setUserPhone("");
            setUserHeadImg("");
            initView();
            LoginActivity.Companion.start(this);
            return;
        }
        String phone = AppPrefs.INSTANCE.getUserPhone();
        showMaskedPhone(phone);
        ((WccSettingInfoView) findView(R.id.setting_accountName)).setLeftContentText(getUserName());
        nickName = getUserName();
    }

    // Looks a view up by id once and caches it.
    public View findView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
