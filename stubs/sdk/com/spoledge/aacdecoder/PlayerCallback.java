// Stand-in for the native AAC decoder library: what a MultiPlayer reports to.
package com.spoledge.aacdecoder;

public interface PlayerCallback {
    void playerStarted();

    void playerPCMFeedBuffer(boolean isPlaying, int audioBufferSizeMs, int audioBufferCapacityMs);

    void playerStopped(int perf);

    void playerException(Throwable t);

    void playerMetadata(String key, String value);
}
