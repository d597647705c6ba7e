package com.cydalia.page.setting.model

import app.setting.repository.ShareExtra
import com.cydalia.common.base.BaseViewModel

/**
 * View model of the about page, which shows only static text.
 */
class AboutUsModel(private val repository: ShareExtra) : BaseViewModel() {

    override fun getLogTag(): String = "AboutUsModel"
}
