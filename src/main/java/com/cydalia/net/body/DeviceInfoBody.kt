/*
 * Gathers device, app-version and screen details into one value; with no arguments every field
 * falls back to hardware, screen or stored-preference helpers.
 */
package com.cydalia.net.body

import app.common.util.DeviceInfo2 as HardWareUtils
import app.common.util.ScreenUtil
import app.prefs.PreferenceDelegate

/**
 * Defaults are evaluated on each construction, so they reflect current state; version_id is 0 when
 * no versionId preference is stored.
 */
data class DeviceInfoBody(
    val udid: String = HardWareUtils.uniqueId,
    val version_id: Int = PreferenceDelegate.preferences.getInt("versionId", 0),
    val dos_version: String = HardWareUtils.osVersion,
    val brand: String = HardWareUtils.manufacturer,
    val model: String = HardWareUtils.model,
    val channel: String = HardWareUtils.channel,
    val ppi: Int = ScreenUtil.densityDpi,
    val screen_length: Int = ScreenUtil.screenHeight,
    val screen_width: Int = ScreenUtil.screenWidth,
)
