// Stand-in for the missing Leto game-centre SDK: a synced account (never produced: sync always fails).
package com.mgc.leto.game.base.bean;

public class LoginResultBean {
}
