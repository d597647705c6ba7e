// Stand-in for the missing Umeng share/sign-in SDK. A platform app counts as installed when the device
// names the account signed in to it (system property umeng.<PLATFORM>.uid, e.g. umeng.WEIXIN.uid);
// a sign-in (getPlatformInfo) then reports onStart and the profile of that account (action 2) on the
// main looper, else onError. Sharing does nothing.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {
    private static UMShareAPI instance;
    private UMShareConfig config = new UMShareConfig();

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI();
        return instance;
    }

    public void setShareConfig(UMShareConfig config) {
        this.config = config;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return System.getProperty("umeng." + platform + ".uid") != null;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        String uid = System.getProperty("umeng." + platform + ".uid");
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onStart(platform);
            if (uid == null) {
                listener.onError(platform, 0, new IllegalStateException("no " + platform + " app signed in on this device"));
                return;
            }
            Map<String, String> profile = new HashMap<>();
            profile.put("uid", uid);
            profile.put("openid", uid);
            profile.put("name", uid);
            profile.put("iconurl", "");
            profile.put("gender", "");
            profile.put("accessToken", UUID.randomUUID().toString());
            listener.onComplete(platform, 2, profile);
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
