/*
 * Mirrors three boolean preferences in AppPrefs onto three switches and writes each switch's new
 * state straight back to its preference. initView loads the stored values and initData attaches
 * the listeners.
 */
package com.cydalia.page.setting

import androidx.appcompat.widget.SwitchCompat
import app.prefs.AppPrefs
import com.cydalia.R
import com.cydalia.common.base.BaseVMActivity
import com.cydalia.common.base.BaseViewModel

/**
 * Voice and notice switches, kept in AppPrefs: the scan sound (read by SoundPlayer), the message
 * sound and personalised recommendation (read by the splash screen).
 */
class VoiceAndNoticeActivity : BaseVMActivity<BaseViewModel>() {

    override fun getLayoutResId() = R.layout.activity_voice_and_notice

    override fun initView() {
        switch(R.id.voiceAndNotice_switch_scan).isChecked = AppPrefs.INSTANCE.voiceScanOpen
        switch(R.id.voiceAndNotice_switch_msg).isChecked = AppPrefs.INSTANCE.voiceNoticeOpen
        switch(R.id.voiceAndNotice_switch_recommend).isChecked = AppPrefs.INSTANCE.recommendOpen
    }

    override fun initData() {
        // Each toggle is saved at once. There is no separate save or cancel step, so leaving the
        // screen keeps whatever is on.
        switch(R.id.voiceAndNotice_switch_scan).setOnCheckedChangeListener { _, on -> AppPrefs.INSTANCE.voiceScanOpen = on }
        switch(R.id.voiceAndNotice_switch_msg).setOnCheckedChangeListener { _, on -> AppPrefs.INSTANCE.voiceNoticeOpen = on }
        switch(R.id.voiceAndNotice_switch_recommend).setOnCheckedChangeListener { _, on -> AppPrefs.INSTANCE.recommendOpen = on }
    }

    override fun initListener() {}

    override fun onViewReady() {}

    /**
     * Shorthand lookup. requireViewById throws if the layout has no view with this id rather than
     * returning null.
     */
    private fun switch(id: Int) = requireViewById<SwitchCompat>(id)
}
