/*
 * Loads product data for a price-comparison screen and records each lookup in a local
 * price-history cache. loadGoodsInfo queries the repository by product ID or barcode and publishes
 * the result through LiveData. When exactly one product matches, it fills the shared currentEntry
 * and calls loadPriceInfo. loadPriceInfo copies the cheapest store price into currentEntry and
 * then persists it through savePriceHistory on the IO dispatcher. Because currentEntry is
 * dereferenced with !! in these coroutines, loadGoodsInfo must run before loadPriceInfo or
 * savePriceHistory. A barcode lookup that succeeds with matches also calls pointChange.
 */
package com.cydalia.page.price.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.api.config.Result
import app.cache.entity.PriceHistory
import app.cache.facade.ProductCache
import app.common.util.ToastUtil
import app.prefs.AppPrefs
import app.prefs.PreferenceDelegate
import app.page.point.PointRepository
import app.price.repository.ComparePriceRepository
import com.cydalia.common.base.BaseViewModel
import com.cydalia.net.model.price.GoodsInfoModel
import com.cydalia.net.model.price.Overview
import com.cydalia.net.model.price.PricesInfoModel
import com.cydalia.net.model.price.ProductListInfo
import app.page.point.PointRepository.Companion.ActionEnum
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ComparePriceViewModel(
    val repository: ComparePriceRepository,
    private val pointRepository: PointRepository
) : BaseViewModel() {

    private val goodsInfoLive = MutableLiveData<GoodsInfoModel>()
    private val overviewLive = MutableLiveData<Overview>()
    private val productListLive = MutableLiveData<ProductListInfo>()
    private val pricesLive = MutableLiveData<PricesInfoModel?>()
    private var currentEntry: PriceHistory? = null

    /**
     * Backed by the "userId" preference with default -1; pointChange treats -1 as no user and
     * returns without a request.
     */
    var userId: Int by PreferenceDelegate("userId", -1)

    val goodsInfo: LiveData<GoodsInfoModel> get() = goodsInfoLive

    val overview: LiveData<Overview> get() = overviewLive

    val pricesInfo: LiveData<PricesInfoModel?> get() = pricesLive

    val productList: LiveData<ProductListInfo> get() = productListLive


    /**
     * 根据产品ID或条形码加载产品信息
     */
    fun loadGoodsInfo(barcode: String? = null, productId: Long) {
        viewModelScope.launch(launchContext()) {
            // Branch order matters: a nonzero productId wins even when a barcode is also given.
            // With productId 0 and no barcode, the query uses an empty string. Only the barcode
            // branch can award points, and only when the lookup succeeds with at least one match.
            val response: Result<GoodsInfoModel>? = when {
                productId != 0L -> {
                    repository.getGoodsInfo(productId)
                }
                barcode == null -> {
                    repository.getGoodsInfo("")
                }
                else -> {
                    repository.getGoodsInfo(barcode).also {
                        if (it is Result.Success && it.data.meta.count > 0) {
                            pointChange(barcode!!)
                        }
                    }
                }
            }
            // Each load starts a fresh entry built from the previous entry's barcode, so a later
            // lookup by product ID keeps the last barcode. The barcode is overwritten below only
            // when a non-null one was passed.
            currentEntry =
                if (currentEntry != null) PriceHistory(currentEntry!!.barcode) else PriceHistory()
            when (response) {
                is Result.Success -> {
                    barcode?.apply {
                        currentEntry!!.barcode = this
                    }
                    val result = response.data
                    // Stamps the request inputs and manufacturer data onto meta before publishing.
                    // isProductCode is true on success, whereas the 1010 error branch sets it
                    // false.
                    result.meta.apply {
                        this.barcode = barcode
                        this.productId = productId
                        this.isProductCode = true
                        this.mfId = result.barcodeInfo?.manufacturer?.id
                        this.code = result.barcodeInfo?.prefixName
                    }

                    when {
                        // No match: only the prefix name is copied onto meta, and neither goods
                        // info nor a product list is posted.
                        result.meta.count == 0 -> {
                            result.barcodeInfo?.apply {
                                result.meta.prefixName = this.prefixName
                            }
                        }
                        // Exactly one match: the goods info is posted, and prices are loaded for
                        // the first product's id while its details fill currentEntry.
                        result.meta.count == 1 -> {
                            goodsInfoLive.postValue(result)
                            val productResult = result.productInfo?.result
                            if (!productResult.isNullOrEmpty()) {
                                val product = productResult[0]
                                loadPriceInfo(product.id)
                                currentEntry!!.productId = product.id
                                currentEntry!!.countryIconUrl = result.barcodeInfo?.prefixImage ?: ""
                                currentEntry!!.goodsIconUrl = product.image
                                currentEntry!!.brand = product.brand
                                product.name?.apply {
                                    currentEntry!!.goodsName = this
                                }
                            }
                        }
                        // Several matches: only the list is posted, and no price load or history
                        // save is started here.
                        result.meta.count > 1 -> {
                            productListLive.postValue(result.productInfo)
                        }
                    }
                    // Posted on every success, whatever the count.
                    overviewLive.postValue(result.meta)
                }

                is Result.Error -> {
                    // Error code 1010 gets an empty Overview carrying the queried barcode and
                    // productId instead of a toast. Any other error only shows its message.
                    if (response.code == 1010) {
                        overviewLive.postValue(Overview(0, false, false, false, false, false, null).apply {
                            this.barcode = barcode
                            this.productId = productId
                            this.isProductCode = false
                            this.prefixName = ""
                        })
                    } else {
                        ToastUtil.instance.showShort(response.message)
                    }
                }
            }
        }
    }

    /**
     * 根据产品ID加载商店商品价格信息
     */
    fun loadPriceInfo(productId: Long, priceType: Int = 1) {
        viewModelScope.launch(launchContext()) {
            val response: Result<PricesInfoModel>? =
                repository.getGoodsPriceInfo(productId, priceType)
            if (response is Result.Success) {
                val priceList = response.data.prices
                // Sorting ascending by priceNow makes index 0 the cheapest. For example, prices
                // 12.5, 9.9 and 15 store 9.9 with that offer's retailer name.
                priceList.sortBy { it.priceNow }
                priceList[0].apply {
                    currentEntry!!.price = this.priceNow
                    currentEntry!!.store = this.store.retailer.name
                }
                pricesLive.postValue(response.data)
                savePriceHistory()
            } else if (response is Result.Error) {
                // Observers receive null for prices. Messages containing the given text are not
                // toasted, and the history entry is still saved without a price.
                pricesLive.postValue(null)
                if (!response.message.contains("无价格")) {
                    ToastUtil.instance.showShort(response.message)
                }
                savePriceHistory()
            }
        }
    }

    /**
     * Skipped when no user is stored. On success, a positive balance is written to AppPrefs. A
     * toast appears only when pointUpdate is true, using the server tip or a default text with the
     * awarded points.
     */
    suspend fun pointChange(barcode: String) {
        if (userId == -1) return
        val response =
            pointRepository.pointChange(ActionEnum.ACTION_SCAN_PRODUCT, barcode, userId)
        if (response is Result.Success) {
            val data = response.data
            val totalPoint = data.pointBalance ?: 0
            if (totalPoint > 0) AppPrefs.INSTANCE.setPoint(totalPoint)
            val isPointUpdate = data.pointUpdate ?: false
            val pointNum = data.point ?: 0
            if (isPointUpdate) {
                ToastUtil.instance.showInternal(data.pointTip ?: "查询商品成功,获得${pointNum}积分")
            }
        }
    }

    private fun savePriceHistory() {
        viewModelScope.launch(launchContext()) {
            // Stamps the time right before the write, so each saved entry carries the moment of
            // its save.
            currentEntry!!.updateTime = System.currentTimeMillis()
            // The cache write runs on the IO dispatcher rather than the launch context.
            withContext(Dispatchers.IO) {
                currentEntry?.apply {
                    ProductCache.getInstance().savePrice(this)
                }
            }
        }
    }

    override fun getLogTag(): String {
        return "ComparePriceViewModel"
    }
}
