/*
 * Shows the About Us page, whose only work is in initView: it reads the app version name, prefixes
 * it with the version label and sets it on the version TextView. Views are looked up through
 * getCachedView, which calls findViewById once per id. Any failure while building the text is
 * thrown on unchanged.
 */
package com.cydalia.page.setting;

import android.view.View;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.common.base.BaseVMActivity;
import com.cydalia.page.setting.model.AboutUsModel;

import app.common.util.PackageInfoUtil;
import app.common.util.StringUtil;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class AboutUsActivity extends BaseVMActivity<AboutUsModel> {
    public HashMap viewCache;

    @Override
    public void onViewReady() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {

        // A null version name fails checkNotNull here, and that exception is rethrown as is.
        try {
            String versionName = PackageInfoUtil.instance.getVersionName(getApplicationContext());
            Intrinsics.checkNotNull(versionName);
            versionName = StringUtil.INSTANCE.concat(getResources().getString(R.string.aboutUs_version), versionName);
            TextView aboutUs_tv_version = (TextView) getCachedView(R.id.aboutUs_tv_version);
            aboutUs_tv_version.setText(versionName);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.page_about_us;
    }

    /**
     * Creates the map on first use. A null lookup result is also stored, but because get then
     * returns null, the lookup is tried again on the next call.
     */
    public View getCachedView(int viewId) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View cachedView = (View) viewCache.get(viewId);
        if (cachedView == null) {
            cachedView = findViewById(viewId);
            viewCache.put(viewId, cachedView);
        }
        return cachedView;
    }

    // 不经检查地重新抛出原异常
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
