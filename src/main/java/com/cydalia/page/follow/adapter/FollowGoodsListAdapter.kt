/*
 * Shows followed goods as date header rows (FollowGoodsListModel, type 0) and goods rows
 * (FollowGoodsItemModel, type 1), with each item's type picking the layout registered in init. The
 * public editMode flag is read on every bind to decide whether check boxes show and whether their
 * clicks are registered, so a change to it only appears on rows bound afterwards. Goods rows load
 * the product image and an optional flag image through ImageLoader, and usable() marks unavailable
 * items.
 */
package com.cydalia.page.follow.adapter

import android.app.Activity
import android.widget.ImageView
import app.common.util.ScreenUtil
import app.image.ImageLoader
import app.image.RoundedCorners
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cydalia.R
import com.cydalia.net.model.follow.FollowGoodsItemModel
import com.cydalia.net.model.follow.FollowGoodsListModel

class FollowGoodsListAdapter (private val hostActivity: Activity, data : List<MultiItemEntity>?)
    : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data){

    // view type 0: date header, view type 1: goods row
    init {
        addItemType(0, R.layout.item_follow_store_time)
        addItemType(1, R.layout.item_follow_goods_item)
    }
    /**
     * Both options round corners by 15 dp converted to pixels; defaultOptions is built only when
     * the first unusable goods row is bound.
     */
    private val imageOptions = RoundedCorners(ScreenUtil.dpToPx(15f))
    private val defaultOptions by  lazy { RoundedCorners(ScreenUtil.dpToPx(15f)) }

    var editMode = false

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        when (helper.itemViewType) {
            0 -> {
                val list = item as FollowGoodsListModel
                helper.setText(R.id.tv_time, list.time)
                helper.setVisible(R.id.ckb_check_time, editMode)
                if (editMode) {
                    // Sends taps on the header box to the adapter's item-child click listener set
                    // by the owner.
                    helper.addOnClickListener(R.id.ckb_check_time)
                    // The header is checked only when no item in its group is unchecked: two
                    // checked items give true, one unchecked gives false, and an empty group also
                    // gives true.
                    helper.setChecked(R.id.ckb_check_time, list.goodsList.firstOrNull { !it.isChecked } == null)
                }
            }
            1 -> {
                val goods = item as FollowGoodsItemModel
                // Adds the brand and a space only when the brand has text, so brand "B" and name
                // "N" give "B N", and a blank brand gives just "N".
                val infoText = StringBuilder().append(if (goods.brand.isNullOrBlank()) "" else "${goods.brand} ").append(goods.name).toString()
                helper.setText(R.id.tv_info, infoText)
                val image = goods.image
                val imageView = helper.getView<ImageView>(R.id.iv_image)

                ImageLoader.INSTANCE.displayActivityImage(hostActivity, image, imageView,
                    R.drawable.placeholder_image,
                    R.drawable.placeholder_image,
                    if (goods.usable()) imageOptions else defaultOptions)

                val countryImage = goods.countryImage
                // Rows are reused, so the flag is hidden explicitly when there is no country image
                // and shown again in the other branch.
                if (countryImage.isNullOrBlank()) {
                    helper.setVisible(R.id.iv_flag, false)
                }else {
                    helper.setVisible(R.id.iv_flag, true)
                    val countryImageView = helper.getView<ImageView>(R.id.iv_flag)
                    ImageLoader.INSTANCE.displayActivityImage(hostActivity, countryImage, countryImageView, null, null, null)
                }
                helper.setChecked(R.id.tv_info, goods.usable())
                helper.setVisible(R.id.tv_un_usable, !goods.usable())
                helper.setVisible(R.id.ckb_check, editMode)

                helper.setVisible(R.id.tv_see, !editMode && goods.usable() )
                if (editMode) {
                    helper.addOnClickListener(R.id.ckb_check)
                    helper.setChecked(R.id.ckb_check, goods.isChecked)
                }
            }
        }
    }
}
