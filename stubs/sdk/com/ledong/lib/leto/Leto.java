// Stand-in for the missing Leto game-centre SDK: holds the listeners; the game centre never opens.
package com.ledong.lib.leto;

import android.content.Context;

import com.mgc.leto.game.base.listener.IGameCenterExitCallBack;
import com.mgc.leto.game.base.listener.ILetoAdRewardListener;

public class Leto {
    private static final Leto INSTANCE = new Leto();
    private ILetoAdRewardListener rewardListener;
    private IGameCenterExitCallBack exitListener;

    public static Leto getInstance() {
        return INSTANCE;
    }

    /** No game centre exists in this build: nothing is shown. */
    public void startGameCenter(Context context) {
    }

    public void setLetoAdRewardListener(ILetoAdRewardListener listener) {
        rewardListener = listener;
    }

    public void setGameCenterExitListener(IGameCenterExitCallBack listener) {
        exitListener = listener;
    }
}
