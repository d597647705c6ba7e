package app.leto.reward;

import com.mgc.leto.game.base.bean.LoginResultBean;
import com.mgc.leto.game.base.listener.SyncUserInfoListener;

import kotlin.jvm.internal.Intrinsics;

public final class SyncResultListener implements SyncUserInfoListener {
    @Override
    public void onFail(String str, String str2) {
        Intrinsics.checkNotNullParameter(str, "s");
        Intrinsics.checkNotNullParameter(str2, "s1");
    }

    @Override
    public void onSuccess(LoginResultBean loginResultBean) {
        Intrinsics.checkNotNullParameter(loginResultBean, "loginResultBean");
    }
}
