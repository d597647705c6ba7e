// Stand-in for the missing Tencent X5 web view: the answer to a JavaScript dialog (wraps android.webkit.JsResult).
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {
    void confirm();

    void cancel();
}
