/*
 * Binds each SearchCpsModel to a grid cell. The image is loaded through ImageLoader with the
 * hosting fragment and shared rounded-corner options, then the title, the price prefixed with a
 * yuan sign and the source are shown.
 */
package com.cydalia.page.search

import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import app.common.util.ScreenUtil
import app.image.ImageLoader
import app.image.RoundedCorners
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cydalia.R
import com.cydalia.net.model.search.SearchCpsModel

class SearchCpsAdapter(
    private val fragment: Fragment,
    layoutResId: Int
) :
    BaseQuickAdapter<SearchCpsModel, BaseViewHolder>(layoutResId) {

    /**
     * Built once and shared by every cell; the radius is 5dp converted to pixels.
     */
    private val imageOptions = RoundedCorners(
        ScreenUtil.dpToPx(5f), false, false,
        true,
        true, false
    )

    override fun convert(helper: BaseViewHolder, item: SearchCpsModel?) {
        // A null item leaves the recycled cell showing whatever it was last bound to.
        item ?: return
        ImageLoader.INSTANCE.displayFragmentImage(
            fragment,
            item.image,
            helper.getView<View>(R.id.ivImage) as ImageView,
            null, null, imageOptions
        )
        helper.setText(R.id.tvTitle, item.name)
        helper.setText(R.id.tvPrice, "¥" + item.price)
        helper.setText(R.id.tvShop, item.source)
    }
}
