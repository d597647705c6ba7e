// Stand-in for the missing Leto game-centre SDK: account sync always fails (reported on the main looper).
package com.mgc.leto.game.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mgc.leto.game.base.listener.SyncUserInfoListener;

public final class MgcAccountManager {
    private MgcAccountManager() {
    }

    public static void syncAccount(Context context, String userId, String token, boolean guest, SyncUserInfoListener listener) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(() -> listener.onFail("-1", "game centre not available in this build"));
    }
}
