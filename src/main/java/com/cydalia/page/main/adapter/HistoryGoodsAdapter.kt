/*
 * Renders a price-history list that mixes date headers (type 0) with goods rows (type 1), both
 * shaped by the editMode flag. Outside edit mode, the header checkbox and the row delete control
 * are hidden and rows show an arrow. In edit mode those controls appear, become child-click
 * targets and show checked state taken from the items. setEditMode only stores the flag, so rows
 * must be bound again before a change shows.
 */
package com.cydalia.page.main.adapter

import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cydalia.R
import com.cydalia.net.model.PriceHistoryListModel
import app.cache.entity.PriceHistory
import app.common.util.PreferenceHelper
import app.common.util.ScreenUtil
import app.image.ImageLoader
import app.image.RoundedCorners

class HistoryGoodsAdapter(
    private val fragment: Fragment,
    datas: List<MultiItemEntity>? = null
) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(datas) {

    /**
     * Type 0 items must be PriceHistoryListModel and type 1 items PriceHistory, or the casts
     * in convert throw.
     */
    init {
        addItemType(0, R.layout.item_date)
        addItemType(1, R.layout.item_recommend_goods)
    }

    private var editMode = false // 编辑模式

    /**
     * This corner option is built once and reused for every goods image, with 15 dp converted to
     * pixels at construction.
     */
    private val imageOptions = RoundedCorners(
        ScreenUtil.dpToPx(15f)
    )

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity?) {
        val itemType = helper.itemViewType
        when (itemType) {
            // 日期
            0 -> {
                item as PriceHistoryListModel
                helper.setText(R.id.tv_date, item.time)
                // setGone shows the view when the flag is true, so the checkbox is visible only in
                // edit mode.
                helper.setGone(R.id.checkBox, editMode)

                // In edit mode, the checkbox is checked when no item in goodsList is unchecked.
                // That includes an empty goodsList, because find then returns null.
                if (editMode) {
                    helper.addOnClickListener(R.id.checkBox)
                    // 当天商品全部选中时勾选
                    helper.setChecked(
                        R.id.checkBox,
                        item.goodsList.find { !it.isChecked } == null
                    )
                }
            }

            // 商品
            1 -> {
                item as PriceHistory
                // With productId 0 and no store name, the price is shown in place of the brand and
                // shop text.
                if (item.productId == 0L && item.store.isNullOrBlank()) {
                    helper.setText(R.id.tvViewDscrb, item.price)
                } else {
                    // The brand gets a trailing space only when present, so brand "A" and store "B"
                    // give "A B".
                    helper.setText(
                        R.id.tvViewDscrb,
                        "${if (item.brand.isNullOrBlank()) "" else "${item.brand} "}${item.store}"
                    )
                }

                ImageLoader.INSTANCE.displayFragmentImage(
                    fragment,
                    item.goodsIconUrl,
                    helper.getView<View>(R.id.ivGoodsItem) as ImageView,
                    R.drawable.no_image_3,
                    R.drawable.no_image_3,
                    imageOptions
                )

                // The channel icon is shown and loaded only when countryIconUrl is non-blank.
                // Otherwise the view is hidden, so a recycled row does not keep a previous icon.
                item.countryIconUrl.let {
                    if (it.isNullOrBlank()) {
                        helper.setGone(R.id.iv_channel, false)
                    } else {
                        helper.setGone(R.id.iv_channel, true)
                        ImageLoader.INSTANCE.displayFragmentImage(
                            fragment,
                            it,
                            helper.getView<View>(R.id.iv_channel) as ImageView,
                            null, null, null
                        )
                    }
                }

                // A price of "12.5" shows as "¥12.5", while a null or blank price shows nothing
                // rather than a bare currency sign.
                helper.setText(
                    R.id.tvBestPrice,
                    if (item.price.isNullOrBlank()) "" else "¥${item.price}"
                )

                helper.setText(R.id.tv_time, PreferenceHelper.formatTime(item.updateTime))

                // The delete control and the arrow never show together: the delete control appears
                // only in edit mode and the arrow only outside it.
                helper.setGone(R.id.mv_delete, editMode)
                helper.setGone(R.id.iv_arrow, !editMode)
                // In edit mode, the delete control reflects the row's isChecked flag and sends its
                // clicks to the adapter's child-click listener.
                if (editMode) {
                    helper.addOnClickListener(R.id.mv_delete)
                    helper.setChecked(R.id.mv_delete, item.isChecked)
                }
            }
        }
    }

    // 编辑模式
    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
    }

}
