/*
 * Shows toasts through a single static Toast reused across calls. The first call makes it with the
 * application context, and later calls set new text on the same object and show it again, so one
 * Toast carries every message. Resource and text messages go through two parallel internal
 * methods. The short and long entry points reach the same code.
 */
package app.common.util;

import kotlin.text.StringsKt;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.cydalia.common.base.BaseApplication;

import kotlin.jvm.internal.Intrinsics;

public final class ToastUtil {

    public static final ToastUtil instance = new ToastUtil();

    public static Toast toast;

    public void showShortRes(@StringRes int textRes) {
        showResInternal(textRes);
    }

    public void showShort(CharSequence msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        showInternal(msg);
    }

    public void showLongRes(@StringRes int textRes) {
        // Same path as showShortRes; no long duration is applied anywhere.
        showResInternal(textRes);
    }

    public void showLong(CharSequence msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        showInternal(msg);
    }


    public void showResInternal(int textRes) {
        // A toast is made on a thread with a looper: callers on worker threads are handed to the main one.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> showResInternal(textRes));
            return;
        }
        if (toast == null) {
            // Duration is fixed only when the toast is first made, so every later message also
            // uses LENGTH_SHORT, including those from showLong and showLongRes.
            toast = Toast.makeText(BaseApplication.Companion.getInstance(), textRes, Toast.LENGTH_SHORT);
        } else {
            Intrinsics.checkNotNull(toast);
            toast.setText(textRes);
        }
        Intrinsics.checkNotNull(toast);
        toast.show();
    }

    public void showInternal(CharSequence msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        // Returns without showing anything when StringsKt.isBlank is true for msg.
        if (StringsKt.isBlank(msg)) return;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The lambda calls showInternal again on the main thread, so the blank check runs a
            // second time before display.
            new Handler(Looper.getMainLooper()).post(() -> showInternal(msg));
            return;
        }

        if (toast == null) {
            toast = Toast.makeText(BaseApplication.Companion.getInstance(), msg, Toast.LENGTH_SHORT);
        } else {
            Intrinsics.checkNotNull(toast);
            toast.setText(msg);
        }
        Intrinsics.checkNotNull(toast);
        toast.show();
    }
}
