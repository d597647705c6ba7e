package com.cydalia.page.setting.model

import app.setting.repository.ShareExtra
import com.cydalia.common.base.BaseViewModel

/**
 * Model of AboutUsActivity, which shows only the version name; the repository is the one Koin hands
 * over through AboutUsModelFactory.
 */
class AboutUsModel(private val repository: ShareExtra) : BaseViewModel()
