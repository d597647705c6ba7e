package app.core.common.dialog

import android.app.Dialog
import android.content.Context

/**
 * 页面的加载中对话框
 */
class CommonLoadingDialog(context: Context) : Dialog(context)
