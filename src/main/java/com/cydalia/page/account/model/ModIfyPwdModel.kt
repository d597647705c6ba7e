package com.cydalia.page.account.model

import com.cydalia.common.base.BaseViewModel

/**
 * Model of ModifyPwdOrPhoneActivity. The screen only switches between its two fragments, each of
 * which has its own model, so this one holds no state.
 */
class ModIfyPwdModel : BaseViewModel()
