// Stand-in for the native AAC decoder library (a device codec player): this build has no AAC decoder,
// so playAsync plays nothing and reports an exception to the callback from a worker thread, unless
// stop() came first, which reports playerStopped; getDuration knows no duration (0).
package com.spoledge.aacdecoder;

public class MultiPlayer {
    private final PlayerCallback callback;
    private boolean running;

    public MultiPlayer(PlayerCallback callback, int audioBufferCapacityMs, int decodeBufferCapacityMs) {
        this.callback = callback;
    }

    public void playAsync(final String url) {
        synchronized (this) {
            running = true;
        }
        new Thread(() -> {
            if (finish() && callback != null) {
                callback.playerException(new UnsupportedOperationException("no AAC decoder to play " + url));
            }
        }).start();
    }

    public void stop() {
        if (finish() && callback != null) callback.playerStopped(0);
    }

    public int getDuration(String url) {
        return 0;
    }

    /** Ends the current play once; true if it was running. */
    private synchronized boolean finish() {
        boolean was = running;
        running = false;
        return was;
    }
}
