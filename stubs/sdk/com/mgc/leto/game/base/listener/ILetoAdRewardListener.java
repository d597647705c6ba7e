// Stand-in for the missing Leto game-centre SDK: reward-video callbacks (never called).
package com.mgc.leto.game.base.listener;

public interface ILetoAdRewardListener {
    void onVideoAdComplete(String gameId, String adId);

    void onVideoAdClick(String gameId, String adId);
}
