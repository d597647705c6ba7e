/*
 * Push session callback whose success and failure handlers both do nothing; resetPushTags passes
 * it to updateSession.
 */
package com.cydalia.page.setting;

import com.sdk.client.callback.LoginCallback;

public final class TagCallback implements LoginCallback {
    @Override
    public void onFailure(String message) {
    }

    @Override
    public void onSuccess() {
    }
}
