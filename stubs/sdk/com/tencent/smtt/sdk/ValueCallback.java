// Stand-in for the missing Tencent X5 web view: a value callback (bridged to android.webkit.ValueCallback).
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
