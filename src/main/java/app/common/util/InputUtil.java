/*
 * Input helpers: a click throttle kept in one static timestamp shared by every caller, and regex
 * checks for phone numbers and passwords built on matches.
 */
package app.common.util;

import kotlin.jvm.internal.Intrinsics;

import java.util.regex.Pattern;

public final class InputUtil {

    public static final InputUtil instance = new InputUtil();

    public static long lastClickTime;

    public boolean isFastClick() {
        return isFastClickWithin(1000);
    }

    /**
     * 判断距离上次点击有没有超过某个时间段
     */
    public boolean isFastClickWithin(int clickTimeout) {
        long time = System.currentTimeMillis();
        // Returns true and records the time only when more than clickTimeout ms have passed since
        // the last recorded time. Calls inside the window return false and do not move it: with
        // 1000, after a true at 5000, 5800 gives false and 6001 gives true.
        if (time - lastClickTime <= clickTimeout)
            return false;
        lastClickTime = time;
        return true;
    }



    public boolean matches(String pattern, String input) {
        if (input == null) return false;
        if (pattern == null) return false;
        return Pattern.compile(pattern).matcher(input).matches();
    }

    public boolean isPhoneNumber(String str) {
        Intrinsics.checkNotNullParameter(str, "str");
        return matches("^[19][2-9]\\d{9}$", str);
    }

    public boolean isPassword(String str) {
        Intrinsics.checkNotNullParameter(str, "str");
        return matches("^(?=.*[0-9])(?=.*[a-zA-Z])([a-zA-Z0-9]{6,12})$", str);
    }

}
