// Stand-in for the missing marketing-automation SDK (client side): keeps the current user session locally.
package com.sdk.client;

import android.content.Context;
import android.view.View;

import com.sdk.client.callback.LoginCallback;
import com.sdk.client.ui.PopupView;

import org.json.JSONObject;

import sdk.model.UserSession;

public class SdkConfig {
    private static SdkConfig instance;
    private UserSession session;

    public static synchronized SdkConfig getInstance(Context context) {
        if (instance == null) instance = new SdkConfig();
        return instance;
    }

    public void clearSession() {
        session = null;
    }

    public void updateSession(UserSession session, LoginCallback callback) {
        this.session = session;
        if (callback != null) callback.onSuccess();
    }

    /** Pop-ups are disabled in the stand-in: the returned view tells its callback there is no ad. */
    public PopupView showPopup(View parent, String positionKey, JSONObject params) {
        return new PopupView();
    }
}
