/*
 * Receives account sync results for GameCenterLauncher. Both success and failure are only
 * null-checked and otherwise ignored, so a failed sync changes nothing for the caller.
 */
package app.leto.reward;

import com.mgc.leto.game.base.bean.LoginResultBean;
import com.mgc.leto.game.base.listener.SyncUserInfoListener;

import kotlin.jvm.internal.Intrinsics;

public final class SyncResultListener implements SyncUserInfoListener {
    @Override
    public void onFail(String code, String message) {
        Intrinsics.checkNotNullParameter(code, "s");
        Intrinsics.checkNotNullParameter(message, "s1");
    }

    @Override
    public void onSuccess(LoginResultBean loginResultBean) {
        Intrinsics.checkNotNullParameter(loginResultBean, "loginResultBean");
    }
}
