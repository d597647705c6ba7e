package app.leto.reward;

import com.mgc.leto.game.base.bean.LoginResultBean;
import com.mgc.leto.game.base.listener.SyncUserInfoListener;

import g.v.d.l_2;

public final class SyncResultListener implements SyncUserInfoListener {
    @Override
    public void onFail(String str, String str2) {
        l_2.e(str, "s");
        l_2.e(str2, "s1");
    }

    @Override
    public void onSuccess(LoginResultBean loginResultBean) {
        l_2.e(loginResultBean, "loginResultBean");
    }
}
