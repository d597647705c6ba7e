package com.cydalia.page.price

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.cydalia.R
import com.cydalia.common.base.BaseVMActivity
import com.cydalia.net.model.price.GoodsInfoModel
import com.cydalia.page.price.viewmodel.ComparePriceViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Price comparison of one barcode or product. The goods count of the lookup decides the page:
 * none shows AbnormalProductFragment, one NormalProductFragment with its prices, several
 * MultiProductFragment, whose picks open on top of the list.
 */
class ComparePriceActivity : BaseVMActivity<ComparePriceViewModel>() {

    companion object Launcher {
        /**
         * A non-zero productId is looked up instead of the barcode. lastId is the position the
         * page was opened from; it becomes this page's spm.
         */
        @JvmStatic
        @JvmOverloads
        fun start(context: Context, barcode: String? = null, productId: Long = 0L, lastId: String = "") {
            context.startActivity(
                Intent(context, ComparePriceActivity::class.java)
                    .putExtra("key_barcode", barcode)
                    .putExtra("key_product_id", productId)
                    .putExtra("key_spm", lastId)
            )
        }
    }

    private val viewModel: ComparePriceViewModel by viewModel()

    override fun getLayoutResId(): Int = R.layout.activity_compare_price

    override fun initView() {
    }

    override fun initData() {
    }

    override fun initListener() {
        viewModel.overview.observe(this) {
            // One or more goods arrive through goodsInfo and productList.
            if (it.count < 1) {
                showFragment(AbnormalProductFragment.Companion.newInstance(it.isProductCode, it.inChina, it.anccIncluded, it.msg))
            }
        }
        viewModel.goodsInfo.observe(this) { showProduct(it) }
        viewModel.productList.observe(this) {
            showFragment(MultiProductFragment.newInstance(it.result ?: arrayListOf()))
        }
        viewModel.pricesInfo.observe(this) {
            (supportFragmentManager.findFragmentById(R.id.flPriceContainer) as? NormalProductFragment)?.bindPrices(it)
        }
    }

    override fun onViewReady() {
        viewModel.loadGoodsInfo(intent.getStringExtra("key_barcode"), intent.getLongExtra("key_product_id", 0L))
    }

    private fun showProduct(info: GoodsInfoModel) {
        val product = info.productInfo?.result?.firstOrNull() ?: return
        val fragment = NormalProductFragment.newInstance()
        showFragment(fragment)
        fragment.bindProductInfo(product, info.barcodeInfo, info.meta)
    }

    /**
     * The first page replaces nothing; later ones stack on top, so back returns to the list.
     * The transaction runs at once, so the fragment's views exist when this returns.
     */
    private fun showFragment(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        if (supportFragmentManager.findFragmentById(R.id.flPriceContainer) == null) {
            transaction.add(R.id.flPriceContainer, fragment)
        } else {
            transaction.replace(R.id.flPriceContainer, fragment).addToBackStack(null)
        }
        transaction.commit()
        supportFragmentManager.executePendingTransactions()
    }

    /**
     * Looks up a product picked from the goods list.
     */
    fun loadProductById(productId: Long) {
        viewModel.loadGoodsInfo(null, productId)
    }

    /**
     * Back from a page: to the page below it, or out of the comparison from the first one.
     */
    fun popFragment() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else {
            finish()
        }
    }
}
