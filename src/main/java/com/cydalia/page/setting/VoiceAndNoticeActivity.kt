package com.cydalia.page.setting

import androidx.appcompat.widget.SwitchCompat
import app.prefs.AppPrefs
import com.cydalia.R
import com.cydalia.common.base.BaseVMActivity
import com.cydalia.common.base.BaseViewModel

/**
 * Three switches kept in AppPrefs: the scan beep/voice, message notices (the home badge) and
 * personalised recommendations.
 */
class VoiceAndNoticeActivity : BaseVMActivity<BaseViewModel>() {

    override fun getLayoutResId(): Int = R.layout.activity_voice_and_notice

    override fun initView() {
        val prefs = AppPrefs.INSTANCE
        bind(R.id.voiceAndNotice_switch_scan, prefs.voiceScanOpen) { prefs.voiceScanOpen = it }
        bind(R.id.voiceAndNotice_switch_msg, prefs.voiceNoticeOpen) { prefs.voiceNoticeOpen = it }
        bind(R.id.voiceAndNotice_switch_recommend, prefs.recommendOpen) { prefs.recommendOpen = it }
    }

    private fun bind(id: Int, checked: Boolean, save: (Boolean) -> Unit) {
        val switch = findViewById<SwitchCompat>(id)
        switch.isChecked = checked
        switch.setOnCheckedChangeListener { _, isChecked -> save(isChecked) }
    }

    override fun initData() {
    }

    override fun initListener() {
    }

    override fun onViewReady() {
    }
}
