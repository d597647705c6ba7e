// Stand-in for the missing Leto game-centre SDK: asked when the game centre would close (never called).
package com.mgc.leto.game.base.listener;

import android.content.Context;

import com.mgc.leto.game.base.mgc.thirdparty.GameCenterExitRequest;

public interface IGameCenterExitCallBack {
    void requestExit(Context context, GameCenterExitRequest request);
}
