package com.cydalia.page.price

import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.cydalia.R
import com.cydalia.common.base.BaseVMActivity
import com.cydalia.page.price.viewmodel.RbCodeViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * A scanned rainbow code: shows the barcode and the code, then the information the server keeps
 * for the pair.
 */
class RbCodeActivity : BaseVMActivity<RbCodeViewModel>() {

    companion object Launcher {
        /**
         * lastId is the position the page was opened from; it becomes this page's spm.
         */
        @JvmStatic
        fun start(context: Context, barcode: String, rbCode: String, lastId: String) {
            context.startActivity(
                Intent(context, RbCodeActivity::class.java)
                    .putExtra("key_barcode", barcode)
                    .putExtra("key_rb_code", rbCode)
                    .putExtra("key_spm", lastId)
            )
        }
    }

    private val viewModel: RbCodeViewModel by viewModel()

    override fun getLayoutResId(): Int = R.layout.activity_rb_code

    override fun initView() {
    }

    override fun initData() {
    }

    override fun initListener() {
        // An empty string means the server has nothing for this code.
        viewModel.rbCode.observe(this) { info ->
            findViewById<TextView>(R.id.tvRbInfo).text =
                if (info.isNullOrBlank()) getString(R.string.goods_rb_none) else info
        }
    }

    override fun onViewReady() {
        val barcode = intent.getStringExtra("key_barcode") ?: ""
        val rbCode = intent.getStringExtra("key_rb_code") ?: ""
        findViewById<TextView>(R.id.tvRbBarcode).text = getString(R.string.goods_rb_barcode, barcode)
        findViewById<TextView>(R.id.tvRbCode).text = getString(R.string.goods_rb_code, rbCode)
        viewModel.getRbCodeInfo(barcode, rbCode)
    }
}
