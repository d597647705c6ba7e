/*
 * Enter button of the guide stores DeviceInfo2.appVersionName in AppPrefs.lastBootVersion, then
 * hands control back to the hosting SplashActivity through skipSplash.
 */
package com.cydalia.page.splash

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.common.util.DeviceInfo2
import app.prefs.AppPrefs
import com.cydalia.R

/**
 * 新版本首次启动的引导页，点击进入后记住本版本并离开启动页
 */
class BootFragment : Fragment() {

    companion object {
        fun newInstance(): BootFragment = BootFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_boot, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.boot_btn_enter).setOnClickListener {
            // Written first, so the version is recorded even when the host is not a
            // SplashActivity; then the as? cast yields null and the screen stays.
            AppPrefs.INSTANCE.lastBootVersion = DeviceInfo2.appVersionName
            (activity as? SplashActivity)?.skipSplash()
        }
    }
}
