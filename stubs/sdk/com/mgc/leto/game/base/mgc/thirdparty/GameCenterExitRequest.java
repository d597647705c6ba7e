// Stand-in for the missing Leto game-centre SDK: an exit request; the answer is kept (nothing waits for it).
package com.mgc.leto.game.base.mgc.thirdparty;

public class GameCenterExitRequest {
    private GameCenterExitResult result;

    public void notifyExitResult(GameCenterExitResult result) {
        this.result = result;
    }
}
