/*
 * The caller passes everything in the extras. The number, logo and name fill the header at once,
 * and onViewReady asks the view model to query by number and company code. The result LiveData
 * drives showResult, while errorMessage and an empty route both fall back to the no-result panel.
 * Only a result with at least one route entry is written to the history, together with the exId
 * extra. pointTip2 toasts the points message.
 */
package com.cydalia.page.express

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.util.ToastUtil
import app.image.ImageLoader
import com.cydalia.R
import com.cydalia.common.base.BaseVMActivity
import com.cydalia.net.model.express.ExpressResultModel
import com.cydalia.page.express.adapter.ExpressResultAdapter
import com.cydalia.page.express.model.ExpressResultViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Tracking of one waybill at one company: the company and number on top, the route below (newest
 * first). A successful query is saved to the express history.
 */
class ExpressResultActivity : BaseVMActivity<ExpressResultViewModel>() {

    companion object {
        private const val KEY_CODE = "expressCode"
        private const val KEY_COM = "com"
        private const val KEY_EX_ID = "exId"
        private const val KEY_LOGO = "logo"
        private const val KEY_NAME = "name"
        private const val KEY_SCAN = "isScan"
        private const val KEY_HISTORY = "fromHistory"

        /**
         * [isScan] and [fromHistory] queries earn no points; [spm] is the caller's page code.
         */
        fun start(context: Context, expressCode: String, com: String, exId: String, logo: String, name: String?,
                  isScan: Boolean, fromHistory: Boolean = false, spm: String = "") {
            context.startActivity(Intent(context, ExpressResultActivity::class.java)
                .putExtra(KEY_CODE, expressCode).putExtra(KEY_COM, com).putExtra(KEY_EX_ID, exId)
                .putExtra(KEY_LOGO, logo).putExtra(KEY_NAME, name).putExtra(KEY_SCAN, isScan)
                .putExtra(KEY_HISTORY, fromHistory).putExtra("key_spm", spm))
        }
    }

    private val viewModel: ExpressResultViewModel by viewModel()
    private val adapter = ExpressResultAdapter(R.layout.item_express_result)

    /**
     * Lazy, so the intent is read only when the number is first used; a missing extra gives an
     * empty number.
     */
    private val expressCode by lazy { intent.getStringExtra(KEY_CODE).orEmpty() }

    override fun getLayoutResId(): Int = R.layout.activity_express_result

    override fun initView() {
        val list = findViewById<RecyclerView>(R.id.rvExpressResult)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        findViewById<TextView>(R.id.tvExpressName).text = intent.getStringExtra(KEY_NAME)
        // The header shows the number from the intent until a result arrives.
        findViewById<TextView>(R.id.tvExpressStatus).text = getString(R.string.s_express_code, expressCode)
        ImageLoader.INSTANCE.displayImageWithPlaceholderAndError(this, intent.getStringExtra(KEY_LOGO).orEmpty(),
            findViewById(R.id.ivExpressIcon), false, R.drawable.icon_default_image, R.drawable.icon_default_image)
    }

    override fun initData() {
    }

    override fun initListener() {
        viewModel.getResult().observe(this) { showResult(it) }
        viewModel.errorMessage.observe(this) { showNoResult(it) }
        viewModel.pointTip2.observe(this) { ToastUtil.instance.showShort(it) }
    }

    override fun onViewReady() {
        // The third argument is passed as 0. The last flag is true when the page was opened from a
        // scan or from history.
        viewModel.queryExpressInfo(expressCode, intent.getStringExtra(KEY_COM).orEmpty(), 0,
            intent.getBooleanExtra(KEY_SCAN, false) || intent.getBooleanExtra(KEY_HISTORY, false))
    }

    private fun showResult(data: ExpressResultModel) {
        val route = data.expressList.orEmpty()
        // A blank name in the result keeps the name taken from the intent.
        if (!data.name.isNullOrBlank()) findViewById<TextView>(R.id.tvExpressName).text = data.name
        if (route.isEmpty()) {
            showNoResult(getString(R.string.s_express_noResult))
            return
        }
        // The first route entry is the newest, so its text becomes the summary line.
        findViewById<TextView>(R.id.tvExpressDes).text = route[0].context
        findViewById<View>(R.id.cvExpressResult).visibility = View.VISIBLE
        findViewById<View>(R.id.express_noResult).visibility = View.GONE
        // The route length is given to the adapter separately from the data.
        adapter.setItemCount(route.size)
        adapter.setNewData(route.toMutableList())
        // The history is saved only here, after a non-empty route is shown; errors and empty
        // routes never get this far.
        viewModel.doDbInsertOrUpdate(data, intent.getStringExtra(KEY_EX_ID).orEmpty())
    }

    private fun showNoResult(message: String?) {
        findViewById<View>(R.id.cvExpressResult).visibility = View.GONE
        findViewById<View>(R.id.express_noResult).visibility = View.VISIBLE
        // A null or blank error message falls back to the generic no-result text.
        findViewById<TextView>(R.id.express_tv_noResult).text =
            if (message.isNullOrBlank()) getString(R.string.s_express_noResult) else message
    }
}
