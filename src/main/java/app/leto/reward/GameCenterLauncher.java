/*
 * Opens the Leto game center and reports its reward-ad events to the statistics service.
 * startGameCenter stores the position code, extra id and spm code, syncs the device's account,
 * opens the center, and then registers rewardListener and exitCallback on the Leto singleton. Each
 * ad event goes through reportAdEvent, which reads those stored fields when it runs, so every
 * report carries the values of the most recent start. When the center asks to exit, the callback
 * answers the request and syncs the account again.
 */
package app.leto.reward;

import com.cydalia.statistics.core.WccReportManager.Companion.ActionEnum;
import android.content.Context;

import com.ledong.lib.leto.Leto;
import com.mgc.leto.game.base.MgcAccountManager;
import com.mgc.leto.game.base.listener.IGameCenterExitCallBack;
import com.mgc.leto.game.base.listener.ILetoAdRewardListener;
import com.mgc.leto.game.base.listener.SyncUserInfoListener;
import com.mgc.leto.game.base.mgc.thirdparty.GameCenterExitRequest;
import com.mgc.leto.game.base.mgc.thirdparty.GameCenterExitResult;
import com.cydalia.common.base.BaseApplication;
import com.cydalia.statistics.bean.AdStatBean;
import com.cydalia.statistics.core.WccReportManager;

import app.common.util.DeviceInfo2;
import app.common.util.GsonHolder;
import app.main.stats.ad.AdStatParams;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class GameCenterLauncher {
    public String spmCode = "";
    public int positionCode;
    public Integer extraId;
    /**
     * Stays null until the first syncAccount call, which creates it. Later syncs reuse the same
     * listener.
     */
    public SyncUserInfoListener syncListener;

    public static final Companion companion = new Companion(null);

    public static final class Companion {
        public Companion() {
        }

        public final GameCenterLauncher newInstance() {
            return new GameCenterLauncher();
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }


    /**
     * A finished video is reported as a show, and a click as a click. The two string arguments are
     * only null-checked.
     */
    public final ILetoAdRewardListener rewardListener = new ILetoAdRewardListener() {
        @Override
        public void onVideoAdComplete(String s, String s1) {
            Intrinsics.checkNotNullParameter(s, "s");
            Intrinsics.checkNotNullParameter(s1, "s1");
            reportAdEvent(ActionEnum.ACTION_AD_SHOW);
        }

        @Override
        public void onVideoAdClick(String s, String s1) {
            Intrinsics.checkNotNullParameter(s, "s");
            Intrinsics.checkNotNullParameter(s1, "s1");
            reportAdEvent(ActionEnum.ACTION_AD_CLICK);
        }
    };

    /**
     * The payload is the current ad platform and scene from AdStatParams, serialized to JSON. It
     * is sent tagged "ad" along with the stored fields, and the third argument is always null.
     */
    public final void reportAdEvent(ActionEnum action) {
        WccReportManager manager = WccReportManager.Companion.getInstance();
        GsonHolder gsonHolder = GsonHolder.instance;
        AdStatBean adStatBean = new AdStatBean(AdStatParams.INSTANCE.getAdPlatform(), AdStatParams.INSTANCE.getAdScene());
        String json = gsonHolder.getGson().toJson(adStatBean);
        Intrinsics.checkNotNullExpressionValue(json, "gson.toJson(cls)");
        manager.addReport(positionCode, extraId, null, action, spmCode, json, "ad");
    }

    public
    long lastStartTime;

    public final IGameCenterExitCallBack exitCallback = new IGameCenterExitCallBack() {
        // Every exit request is answered with a default GameCenterExitResult, so nothing here
        // refuses the exit.
        @Override public final void requestExit(Context context, GameCenterExitRequest request) {
            long duration = (System.currentTimeMillis() - lastStartTime) / 1000;
            request.notifyExitResult(new GameCenterExitResult());
            onExit();
            syncAccount();
        }
    };

    public final void startGameCenter(int posCode, Integer extraId, String spm) {
        Intrinsics.checkNotNullParameter(spm, "spm");
        // These are stored first so that reports from the session that follows use these values.
        this.spmCode = spm;
        this.positionCode = posCode;
        this.extraId = extraId;
        lastStartTime = System.currentTimeMillis();
        // The account is synced before the center opens, but the listeners are registered only
        // after startGameCenter returns.
        syncAccount();
        Leto.getInstance().startGameCenter(BaseApplication.Companion.getInstance());
        Leto leto = Leto.getInstance();
        Intrinsics.checkNotNullExpressionValue(leto, "Leto.getInstance()");
        leto.setLetoAdRewardListener(rewardListener);
        Leto leto2 = Leto.getInstance();
        Intrinsics.checkNotNullExpressionValue(leto2, "Leto.getInstance()");
        leto2.setGameCenterExitListener(exitCallback);
    }

    /**
     * Uses the device's unique id from DeviceInfo2 as the account id.
     */
    public final void syncAccount() {
        if (syncListener == null) {
            syncListener = new SyncResultListener();
        }
        BaseApplication context = BaseApplication.Companion.getInstance();
        String uid = DeviceInfo2.INSTANCE.getUniqueId();
        MgcAccountManager.syncAccount(context, uid, "", true, syncListener);
    }

    public final void onExit() {
    }
}
