/*
 * Both paths end in ExpressSearchActivity. A tap on the search box opens it with no number. The
 * scan button starts GeneralScanActivity in its express mode under REQUEST_SCAN, and the barCode
 * it returns is passed to the search as the number.
 */
package com.cydalia.page.express

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import com.cydalia.R
import com.cydalia.common.base.BaseVMActivity
import com.cydalia.page.express.model.ExpressRsListModel
import com.cydalia.page.scan.generalscan.GeneralScanActivity

/**
 * Express entry page: the number box opens the express search, the scan button scans a waybill
 * and searches its number.
 */
class ExpressIndexActivity : BaseVMActivity<ExpressRsListModel>() {

    companion object {
        private const val REQUEST_SCAN = 3

        @JvmField
        val launcher = Launcher()
    }

    class Launcher {
        fun start(fragment: Fragment) {
            fragment.startActivity(Intent(fragment.requireContext(), ExpressIndexActivity::class.java))
        }
    }

    private val searchPage: ExpressSearchActivity.Companion = ExpressSearchActivity.Companion

    override fun getLayoutResId(): Int = R.layout.activity_express_index

    override fun initView() {
    }

    override fun initData() {
    }

    override fun initListener() {
        findViewById<View>(R.id.expressRsList_et_search).setOnClickListener {
            searchPage.start(this, "")
        }
        findViewById<View>(R.id.expressRsList_iv_scan).setOnClickListener {
            GeneralScanActivity.companion.startFromActivity(this, REQUEST_SCAN,
                GeneralScanActivity.Companion.ActionEnum.ACTION_EXPRESS, spm)
        }
    }

    override fun onViewReady() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val code = data?.getStringExtra("barCode")
        // A cancelled scan, or one with no number, opens nothing. Any result under REQUEST_SCAN
        // that carries a barCode is searched, whatever its resultCode.
        if (requestCode == REQUEST_SCAN && !code.isNullOrBlank()) {
            searchPage.start(this, code)
        }
    }
}
