package com.cydalia.page.setting.model

import com.cydalia.common.base.BaseViewModel

/**
 * Model of AccountCancellationActivity, which only explains the cancellation and moves on to the
 * apply screen; it holds no state.
 */
class AccountCancellationModel : BaseViewModel()
