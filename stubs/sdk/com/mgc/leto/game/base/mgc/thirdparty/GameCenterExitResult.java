// Stand-in for the missing Leto game-centre SDK: the answer to an exit request.
package com.mgc.leto.game.base.mgc.thirdparty;

public class GameCenterExitResult {
}
