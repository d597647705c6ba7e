/*
 * Screen that shows one notice: it reads title, description and msgId from the launching intent,
 * puts the title in the title bar and asks NoticeDetailModel to load the detail for msgId. Each
 * loaded BoxMessage is shown as HTML when it carries content; otherwise the description from the
 * intent is shown as plain text. Error strings become toasts. An invalid-id signal closes the
 * screen with that id and the refresh flag set, while the back arrow and back key close it with -1
 * and false. Companion.start builds the launching intent and starts it for result with request
 * code 6, and finishWithResult returns the outcome in the deleteMsgId and isNeedRefreshNotice
 * extras.
 */
package com.cydalia.page.notice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.cydalia.R;
import com.cydalia.common.base.BaseVMActivity;
import com.cydalia.common.view.RichTextView;
import com.cydalia.common.view.WccTitle;
import com.cydalia.net.model.notice.BoxMessage;
import com.cydalia.page.notice.model.NoticeDetailModel;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Reflection;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class NoticeDetailActivity extends BaseVMActivity<NoticeDetailModel> {

    /**
     * Extra keys that Companion.start writes and onViewReady reads back; both sides must use the
     * same constants or the values arrive as defaults.
     */
    private static final String TITLE = "title";
    private static final String DESCRIPTION = "description";
    private static final String MSG_ID = "msgId";

    /**
     * Result extra keys for the launching activity, left package-private so other classes in this
     * package can read the same keys.
     */
    static final String KEY_DELETE_MSG_ID = "deleteMsgId";
    static final String KEY_IS_NEED_REFRESH_NOTICE = "isNeedRefreshNotice";

    /**
     * Defaults that stay in place when the intent has no extras; description is also the fallback
     * body that showContent uses when a message has no content.
     */
    public String title = "";
    public String description = "";
    public int msgId = -1;

    // The view model is resolved on first access.
    public final Lazy viewModel = LazyKt.lazy(new Function0<ViewModel>() {
        @Override
        public final ViewModel invoke() {
            return org.koin.androidx.viewmodel.ext.android.LifecycleOwnerExtKt.getViewModel(NoticeDetailActivity.this, Reflection.getOrCreateKotlinClass(NoticeDetailModel.class), null, null);
        }
    });

    /**
     * Created on first use by _$_findCachedViewById and maps each view id to the view found for
     * it.
     */
    public HashMap viewCache;

    /**
     * Static bridge called by the notice-detail observer in initListener.
     */
    public static final void bindMessage(NoticeDetailActivity activity, BoxMessage box) {
        activity.showContent(box);
    }

    /**
     * Static bridge called by the invalid-id observer; it passes the id through unchanged.
     */
    public static final void finishWithMsgId(NoticeDetailActivity activity, int deletedMsgId, boolean isNeedRefresh) {
        activity.finishWithResult(deletedMsgId, isNeedRefresh);
    }

    /**
     * Applies default arguments chosen by bit mask: bit 1 replaces deletedMsgId with -1 and bit 2
     * replaces isNeedRefresh with false. Both back paths pass mask 3, so their 0 and false become
     * -1 and false; marker is not read.
     */
    public static void finishWithResultDefaults(NoticeDetailActivity activity, int deletedMsgId, boolean isNeedRefresh, int mask, Object marker) {
        if ((mask & 1) != 0) {
            deletedMsgId = -1;
        }
        if ((mask & 2) != 0) {
            isNeedRefresh = false;
        }
        activity.finishWithResult(deletedMsgId, isNeedRefresh);
    }

    @Override // com.cydalia.common.base.BaseVMActivity
    public int getLayoutResId() {
        return R.layout.activity_notice_detail;
    }

    /**
     * Left empty; views are looked up on demand through _$_findCachedViewById instead of being
     * bound here.
     */
    @Override // com.cydalia.common.base.BaseVMActivity
    public void initView() {
    }

    /**
     * Starts the load. It reads the intent, sets the title bar, then requests the detail, and the
     * result arrives later through the noticeDetail LiveData that initListener observes.
     */
    @Override // com.cydalia.common.base.BaseVMActivity
    public void onViewReady() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Without extras, title and description stay "" and msgId stays -1, and -1 is still passed
        // to doGetNoticeDetail.
        if (extras != null) {
            // Bundle.getString with a default returns "" when the key is absent or maps to null,
            // so title and description never become null here.
            String string = extras.getString(TITLE, "");
            this.title = string;
            String string2 = extras.getString(DESCRIPTION, "");
            this.description = string2;
            this.msgId = extras.getInt(MSG_ID, -1);
        }
        ((WccTitle) _$_findCachedViewById(R.id.noticeDetail_title)).setTitle(this.title);
        getViewModel().doGetNoticeDetail(this.msgId);
    }

    @Override // com.cydalia.common.base.BaseVMActivity
    public void initData() {
        ((WccTitle) _$_findCachedViewById(R.id.noticeDetail_title)).setLeftBackListener(new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                NoticeDetailActivity.finishWithResultDefaults(NoticeDetailActivity.this, 0, false, 3, null);
                return Unit.INSTANCE;
            }
        });
    }

    @Override // com.cydalia.common.base.BaseVMActivity
    public void initListener() {
        // Three feeds from the model: loaded details replace the body, error strings become
        // toasts, and an invalid id ends the screen.
        NoticeDetailModel viewModel = getViewModel();
        viewModel.getNoticeDetail().observe(this, new Observer<BoxMessage>() {
            @Override
            public final void onChanged(BoxMessage message) {
                NoticeDetailActivity.bindMessage(NoticeDetailActivity.this, message);
            }
        });
        viewModel.getErrorMessage().observe(this, MessageLogObserver.INSTANCE);
        // An invalid id closes the screen and returns that id with isNeedRefreshNotice set to
        // true, unlike the back paths, which return -1 and false.
        viewModel.getInvalidNoticeId().observe(this, new Observer<Integer>() {
            @Override
            public final void onChanged(Integer deletedMsgId) {
                NoticeDetailActivity.finishWithMsgId(NoticeDetailActivity.this, deletedMsgId, true);
            }
        });
    }

    /**
     * Picks one of the two body views. Non-null content is rendered as HTML with images and the
     * plain view is hidden; otherwise the intent's description fills the plain view. An empty
     * content string still takes the HTML path because only null is tested.
     */
    public final void showContent(BoxMessage value) {
        if (value.getContent() != null) {
            ((RichTextView) _$_findCachedViewById(R.id.noticeDetail_tv_html)).setVisibility(View.VISIBLE);
            ((TextView) _$_findCachedViewById(R.id.noticeDetail_tv_content)).setVisibility(View.GONE);
            ((RichTextView) _$_findCachedViewById(R.id.noticeDetail_tv_html)).setHtmlTextInfoWithImg(value.getContent());
            return;
        }
        ((TextView) _$_findCachedViewById(R.id.noticeDetail_tv_content)).setText(this.description);
        ((RichTextView) _$_findCachedViewById(R.id.noticeDetail_tv_html)).setVisibility(View.GONE);
        ((TextView) _$_findCachedViewById(R.id.noticeDetail_tv_content)).setVisibility(View.VISIBLE);
    }

    /**
     * Packs the outcome into a fresh intent as the two result extras, then finishes. Every exit
     * path goes through here, so the caller always gets both extras.
     */
    public final void finishWithResult(int deletedMsgId, boolean isNeedRefresh) {
        Intent intent = new Intent();
        intent.putExtra(KEY_DELETE_MSG_ID, deletedMsgId);
        intent.putExtra(KEY_IS_NEED_REFRESH_NOTICE, isNeedRefresh);
        // The result code is RESULT_CANCELED in every case. The caller must tell outcomes apart
        // from the extras, not from the code.
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is KEYCODE_BACK. It is consumed here so the result extras are set before
        // finishing, and every other key gets the default handling.
        if (keyCode != 4) {
            return super.onKeyDown(keyCode, event);
        }
        finishWithResultDefaults(this, 0, false, 3, null);
        return true;
    }

    /**
     * Finds a view once and caches it by id. A null from findViewById is stored too, but since a
     * cached null reads as a miss, that lookup repeats on the next call.
     */
    public View _$_findCachedViewById(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(viewId));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(viewId);
        this.viewCache.put(Integer.valueOf(viewId), findViewById);
        return findViewById;
    }

    /**
     * The first call triggers the Koin lookup inside the lazy viewModel field, and later calls
     * return the same instance.
     */
    public final NoticeDetailModel getViewModel() {
        return (NoticeDetailModel) this.viewModel.getValue();
    }

    /**
     * Launch helper for this screen, reached through the static Companion field.
     */
    public static final class Companion {
        public Companion() {
        }

        /**
         * Called by the Companion field initializer below; the marker argument is ignored.
         */
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Collects the three arguments as key-value pairs, copies them into the intent by runtime
         * type and starts the screen for result. The context must be an Activity, or the cast
         * throws ClassCastException.
         */
        public final void start(Context context, String title, String description, int msgId) {
            List<Pair<String, ?>> pairs = new ArrayList<>();
            Pair<String, ?> titlePair = TuplesKt.to(NoticeDetailActivity.TITLE, title);
            Pair<String, ?> descriptionPair = TuplesKt.to(NoticeDetailActivity.DESCRIPTION, description);
            Pair<String, ?> msgIdPair = TuplesKt.to(NoticeDetailActivity.MSG_ID, msgId);
            pairs.add(titlePair);
            pairs.add(descriptionPair);
            pairs.add(msgIdPair);
            Activity activity = (Activity) context;
            ArrayList<Pair<String, ?>> extras = new ArrayList<>();
            extras.addAll(pairs);
            Intent intent = new Intent(activity, NoticeDetailActivity.class);
            // Put each extra into the intent according to its runtime type.
            for (Pair<String, ?> pair : extras) {
                // A pair whose value is null matches no branch and adds no extra. For a null
                // title, onViewReady then falls back to "".
                if (pair != null) {
                    String key = pair.getFirst();
                    Object value = pair.getSecond();
                    // Branch order matters: String is tested before CharSequence, and Object[] and
                    // ArrayList before the general Serializable case, so each value reaches its
                    // most specific putExtra overload. In this method title and description take
                    // the String branch and msgId takes the Integer branch.
                    if (value instanceof Integer) {
                        intent.putExtra(key, ((Number) value).intValue());
                        continue;
                    }
                    if (value instanceof Byte) {
                        intent.putExtra(key, ((Number) value).byteValue());
                        continue;
                    }
                    if (value instanceof Character) {
                        intent.putExtra(key, ((Character) value).charValue());
                        continue;
                    }
                    if (value instanceof Short) {
                        intent.putExtra(key, ((Number) value).shortValue());
                        continue;
                    }
                    if (value instanceof Boolean) {
                        intent.putExtra(key, ((Boolean) value).booleanValue());
                        continue;
                    }
                    if (value instanceof Long) {
                        intent.putExtra(key, ((Number) value).longValue());
                        continue;
                    }
                    if (value instanceof Float) {
                        intent.putExtra(key, ((Number) value).floatValue());
                        continue;
                    }
                    if (value instanceof Double) {
                        intent.putExtra(key, ((Number) value).doubleValue());
                        continue;
                    }
                    if (value instanceof String) {
                        intent.putExtra(key, (String) value);
                        continue;
                    }
                    if (value instanceof CharSequence) {
                        intent.putExtra(key, (CharSequence) value);
                        continue;
                    }
                    if (value instanceof Parcelable) {
                        intent.putExtra(key, (Parcelable) value);
                        continue;
                    }
                    if (value instanceof Object[]) {
                        intent.putExtra(key, (Serializable) value);
                        continue;
                    }
                    if (value instanceof ArrayList) {
                        intent.putExtra(key, (Serializable) value);
                        continue;
                    }
                    if (value instanceof Serializable) {
                        intent.putExtra(key, (Serializable) value);
                        continue;
                    }
                    if (value instanceof boolean[]) {
                        intent.putExtra(key, (boolean[]) value);
                        continue;
                    }
                    if (value instanceof byte[]) {
                        intent.putExtra(key, (byte[]) value);
                        continue;
                    }
                    if (value instanceof short[]) {
                        intent.putExtra(key, (short[]) value);
                        continue;
                    }
                    if (value instanceof char[]) {
                        intent.putExtra(key, (char[]) value);
                        continue;
                    }
                    if (value instanceof int[]) {
                        intent.putExtra(key, (int[]) value);
                        continue;
                    }
                    if (value instanceof long[]) {
                        intent.putExtra(key, (long[]) value);
                        continue;
                    }
                    if (value instanceof float[]) {
                        intent.putExtra(key, (float[]) value);
                        continue;
                    }
                    if (value instanceof double[]) {
                        intent.putExtra(key, (double[]) value);
                        continue;
                    }
                    if (value instanceof Bundle) {
                        intent.putExtra(key, (Bundle) value);
                        continue;
                    }
                    if (value instanceof Intent) {
                        intent.putExtra(key, (Parcelable) value);
                    }
                }
            }
            // The launching activity receives this screen's result under request code 6.
            activity.startActivityForResult(intent, 6);
        }
    }

    public static final Companion Companion = new Companion(null);
}
