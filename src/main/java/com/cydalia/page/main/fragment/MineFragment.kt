package com.cydalia.page.main.fragment

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import app.common.util.ToastUtil
import app.prefs.AppPrefs
import app.ext.sdk.callback.LoginCallback
import com.cydalia.page.main.model.MineModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * 个人中心
 */
class MineFragment  {

    /**
     * Shared singleton. Every value, blank included, is written to AppPrefs.headImg; the toast
     * appears only for non-blank values.
     */
    class ToastObserver private constructor() : Observer<String> {
        override fun onChanged(s: String) {
            AppPrefs.headImg = s
            if (s.isNotBlank()) {
                ToastUtil.instance.showShortRes(2131821274)
            }
        }

        companion object {
            val instance: ToastObserver = ToastObserver()
        }
    }

    class StringObserver private constructor() : Observer<String> {
        override fun onChanged(s: String) {
            // The received string is shown as the toast text unchanged.
            ToastUtil.instance.showInternal(s)
        }

        companion object {
            val instance: StringObserver = StringObserver()
        }
    }

    class MineModelFactory(
        private val owner: LifecycleOwner,
        private val qualifier: Qualifier?,
        private val parameters: ParametersDefinition?
    ) : () -> ViewModel {
        /**
         * Resolves MineModel through Koin for the owner on each call, passing the qualifier and
         * parameters through unchanged.
         */
        override fun invoke(): ViewModel {
            return owner.getViewModel(MineModel::class, qualifier, parameters)
        }
    }

    class SimpleCallback : LoginCallback {
        /**
         * Both results are ignored; this callback only satisfies LoginCallback.
         */
        override fun onSuccess() {
        }

        override fun onError(msg: String) {
        }
    }
}
