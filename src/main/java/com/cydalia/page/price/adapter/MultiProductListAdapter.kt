/*
 * Binds each ProductInfo to a row: a display name, a product image with rounded corners, and a
 * country flag that is shown only under the condition below. The same fragment is passed to every
 * image load.
 */
package com.cydalia.page.price.adapter

import androidx.fragment.app.Fragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cydalia.R
import com.cydalia.net.model.price.ProductInfo
import android.view.View
import android.widget.ImageView
import app.common.util.ScreenUtil
import app.image.ImageLoader
import app.image.RoundedCorners

class MultiProductListAdapter(private val fragment: Fragment, layoutResId: Int) : BaseQuickAdapter<ProductInfo, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: ProductInfo?) {
        item?.let {
            // The brand goes before the name with one space, so brand "Acme" and name "Tea" give
            // "Acme Tea", and a null or blank brand gives just "Tea".
            helper.setText(R.id.tvName, "${if (it.brand.isNullOrBlank()) "" else "${it.brand} "}${it.name}")


            ImageLoader.INSTANCE.displayFragmentImage(fragment, item.image, helper.getView<View>(R.id.productImageView) as ImageView, null, null, imageOptions)

            // The flag is shown only for foreign products that have a flag image
            if (item.countryName.isNullOrBlank() || item.countryName == "中国" || item.countryImage.isNullOrBlank()) {
                // Visibility is set in both branches because a recycled row may still show the
                // flag from its last item.
                helper.setVisible(R.id.countryImageView, false)
            } else {
                helper.setVisible(R.id.countryImageView, true)
                // The flag is loaded without the rounded-corner options or drawables.
                ImageLoader.INSTANCE.displayFragmentImage(fragment, item.countryImage, helper.getView<View>(R.id.countryImageView) as ImageView, null, null, null)
            }
        }
    }

    /**
     * The 15dp radius is converted to pixels once, when the adapter is constructed.
     */
    private val imageOptions = RoundedCorners(ScreenUtil.dpToPx(15f))
}
