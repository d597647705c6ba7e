package com.cydalia.brand;

import android.app.ApplicationPackageManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/**
 * The device's package manager for the brand tests, with the one answer that Robolectric's lacks:
 * the SDK sandbox's package, which Android asks for when an activity group (BrandMainActivity)
 * starts the screens of its tabs.
 */
@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class SandboxlessPackageManager extends ShadowApplicationPackageManager {
    @Implementation
    protected String getSdkSandboxPackageName() {
        return "com.android.sdksandbox";
    }
}
