/*
 * Only passes its two extras, the waybill number and the spm page code, into AllExpressFragment;
 * the fragment does the listing and the navigation.
 */
package com.cydalia.page.express

import android.app.Activity
import android.content.Intent
import com.cydalia.R
import com.cydalia.common.base.BaseVMActivity
import com.cydalia.page.express.fragment.AllExpressFragment
import com.cydalia.page.express.model.AllExpressModel

/**
 * Company list for a waybill number no company was matched to: hosts AllExpressFragment, whose
 * pick opens the tracking page.
 */
class ExpressCompanyActivity : BaseVMActivity<AllExpressModel>() {

    companion object {
        private const val KEY_CODE = "expressCode"

        fun start(activity: Activity, expressCode: String, spm: String) {
            activity.startActivity(Intent(activity, ExpressCompanyActivity::class.java)
                .putExtra(KEY_CODE, expressCode).putExtra("key_spm", spm))
        }
    }

    override fun getLayoutResId(): Int = R.layout.activity_express_company

    override fun initView() {
        // A recreated activity already has its fragment back, so the fragment is created only when
        // the container is empty. A missing extra becomes an empty string.
        if (supportFragmentManager.findFragmentById(R.id.express_container) == null) {
            val fragment = AllExpressFragment.newInstance(intent.getStringExtra(KEY_CODE).orEmpty(),
                intent.getStringExtra("key_spm").orEmpty())
            supportFragmentManager.beginTransaction().replace(R.id.express_container, fragment).commit()
        }
    }

    override fun initData() {
    }

    override fun initListener() {
    }

    override fun onViewReady() {
    }
}
