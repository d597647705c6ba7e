/*
 * Binds each SearchResultModel to one grid cell: a rounded main image, an optional origin flag,
 * the name with its spec, and up to two price rows taken from the prices list. setGone(id, true)
 * shows a view and setGone(id, false) removes it. Every visibility is set again on each bind, so
 * recycled holders never keep the previous item's state.
 */
package com.cydalia.page.search.result

import android.app.Activity
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cydalia.R
import com.cydalia.net.model.search.SearchResultModel
import app.common.util.ScreenUtil
import app.image.ImageLoader
import app.image.RoundedCorners

class SearchGoodsResultAdapter(private val activity: Activity, layoutResId: Int) :
    BaseQuickAdapter<SearchResultModel, BaseViewHolder>(layoutResId) {


    /**
     * Created once per adapter with a 5dp radius and applied only to the main image, not to the
     * flag.
     */
    private val imageOptions: RoundedCorners = RoundedCorners(
        ScreenUtil.dpToPx(5f), false, false,
        true,
        true, false
    )

    override fun convert(helper: BaseViewHolder, item: SearchResultModel?) {
        // Cleared first, so a null item leaves no name from the previously bound item.
        helper.setText(R.id.tv_goods_specification, null)
        item?.let {
            // A null or empty image URL hides both the image and the clItem container.
            if (null == it.image || it.image.isEmpty()) {
                helper.setGone(R.id.imageView, false)
                helper.setGone(R.id.clItem, false)
            } else {
                helper.setGone(R.id.imageView, true)
                helper.setGone(R.id.clItem, true)
                ImageLoader.INSTANCE.displayActivityImage(
                    activity, it.image,
                    helper.getView<View>(R.id.imageView) as ImageView, null, null, imageOptions
                )
            }
            // The flag is hidden when prefixName is blank or equals the literal "中国". Otherwise it
            // is shown only when prefixImage has a URL. For example, prefixName "中国" with an image
            // still gives no flag.
            if (it.prefixName.isNullOrBlank() || it.prefixName == "中国") {
                helper.setGone(R.id.ivFlag, false)
            } else {
                if (it.prefixImage.isNullOrBlank()) {
                    helper.setGone(R.id.ivFlag, false)
                } else {
                    helper.setGone(R.id.ivFlag, true)
                    ImageLoader.INSTANCE.displayActivityImage(
                        activity, it.prefixImage,
                        helper.getView<View>(R.id.ivFlag) as ImageView, null, null, null
                    )
                }
            }

            // A null spec leaves a trailing space, so name "Milk" with no spec shows "Milk ".
            helper.setText(R.id.tv_goods_specification, "${it.name} ${it.spec ?: ""}")
            // A null prices holder or an empty list hides both price rows.
            if (it.prices?.prices.isNullOrEmpty()) {
                helper.setGone(R.id.clPriceOne, false)
                helper.setGone(R.id.clPriceTwo, false)
            } else {
                helper.setGone(R.id.clPriceOne, true)
                // The first entry fills row one with a "¥" prefix, so priceNow 12.5 shows "¥12.5".
                helper.setText(R.id.tvPromotePrice, "¥" + it.prices!!.prices!![0].priceNow)
                helper.setText(R.id.tvStoreNameOne, it.prices!!.prices!![0].store?.retailer?.name)
                // A missing store or retailer name gives an empty store label.
                if (it.prices!!.prices!![0].store != null) {
                    helper.setText(R.id.tvStoreNameOne, it.prices!!.prices!![0].store!!.retailer?.name ?: "")
                } else {
                    helper.setText(R.id.tvStoreNameOne,"")
                }
                // The second row appears only with at least two entries, and entries after index 1
                // are never shown.
                if (it.prices!!.prices!!.size >= 2) {
                    helper.setGone(R.id.clPriceTwo, true)
                    helper.setText(R.id.tvPromoteCPrice, "¥" + it.prices!!.prices!![1].priceNow)
                    it.prices!!.prices!![1].store?.retailer?.name
                    helper.setText(R.id.tvStoreNameTwo, it.prices!!.prices!![1].store?.retailer?.name)
                    if (it.prices!!.prices!![1].store != null) {
                        helper.setText(R.id.tvStoreNameTwo, it.prices!!.prices!![1].store!!.retailer?.name ?: "")
                    } else {
                        helper.setText(R.id.tvStoreNameTwo,"")
                    }
                } else {
                    helper.setGone(R.id.clPriceTwo, false)
                }
            }
        }
    }
}
