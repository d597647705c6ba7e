// Stand-in for the missing marketing-automation SDK: result of a session update.
package com.sdk.client.callback;

public interface LoginCallback {
    void onSuccess();

    void onFailure(String message);
}
