/*
 * Shows followed stores in the same way as the goods list: date header rows (FollowStoreListModel,
 * type 0) and store rows (FollowStoreItemModel, type 1). The editMode flag is read on each bind to
 * show check boxes and register their clicks, so toggling it needs a rebind. A store row's caption
 * and address depend on storeType, and its logo comes from the retailer image. usable() decides
 * the unavailable label, whether the type icon is visible and whether tv_see is enabled.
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
import com.cydalia.net.model.follow.FollowStoreItemModel
import com.cydalia.net.model.follow.FollowStoreListModel

class FollowStoreListAdapter(private val hostActivity: Activity, data: List<MultiItemEntity>? = null)
    : BaseMultiItemQuickAdapter<MultiItemEntity,BaseViewHolder>(data){

    // view type 0: date header, view type 1: store row
    init {
        addItemType(0, R.layout.item_follow_store_time)
        addItemType(1, R.layout.item_follow_store_item)
    }

    private val imageOptions = RoundedCorners(ScreenUtil.dpToPx(15f))
    private val defaultOptions by  lazy { RoundedCorners(ScreenUtil.dpToPx(15f)) }
    var editMode = false

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        when (helper.itemViewType) {
            0 -> {
                val list = item as FollowStoreListModel
                helper.setText(R.id.tv_time, list.time)
                helper.setVisible(R.id.ckb_check_time, editMode)
                if (editMode) {
                    helper.addOnClickListener(R.id.ckb_check_time)
                    // A header is checked only when every store in its group is checked, so an
                    // empty group also shows as checked.
                    helper.setChecked(R.id.ckb_check_time, list.storeList.firstOrNull { !it.isChecked } == null)
                }
            }
            1 -> {
                val store = item as FollowStoreItemModel
                // Type 2 stores, which also get the online retailer icon below, show only the
                // retailer name and hide the address.
                if (store.storeType == 2) {
                    val retailer = store.retailer
                    helper.setText(R.id.tv_store_info, retailer?.name)
                    helper.setVisible(R.id.tv_address, false)
                }else {
                    // Other types join the retailer and store names with a dash: retailer "R" and
                    // store "S" give "R-S", a blank store name gives "R", and a missing retailer
                    // gives "-S".
                    val infoText = StringBuilder().append(if (store.retailer == null) "" else store.retailer?.name)
                    infoText.append(if (store.name.isNullOrBlank()) "" else "-${store.name}")
                    helper.setText(R.id.tv_store_info, infoText.toString())
                    helper.setVisible(R.id.tv_address, true)
                    // A null formatted address becomes empty text, so the reused view does not
                    // keep an earlier row's address.
                    helper.setText(R.id.tv_address, store.formatAddress ?: "")
                }
                val image = store.retailer?.image
                val imageView = helper.getView<ImageView>(R.id.iv_store_logo)
                ImageLoader.INSTANCE.displayActivityImage(hostActivity, image, imageView,
                    R.drawable.placeholder_image,
                    R.drawable.placeholder_image,
                    if (store.usable()) imageOptions else defaultOptions)
                // The icon is set on every row but hidden below for unusable stores.
                helper.setImageResource(R.id.iv_store_type, if (store.storeType == 2) R.drawable.icon_retailer_online_user else R.drawable.icon_source_home)
                helper.setChecked(R.id.tv_store_info, store.usable())
                helper.setVisible(R.id.tv_un_usable, !store.usable())
                helper.setVisible(R.id.iv_store_type, store.usable())
                helper.setVisible(R.id.ckb_check_store, editMode)
                // Unlike the goods list, tv_see stays visible here and is only disabled in edit
                // mode or for unusable stores.
                helper.setEnabled(R.id.tv_see, !editMode && store.usable())
                if (editMode) {
                    helper.addOnClickListener(R.id.ckb_check_store)
                    helper.setChecked(R.id.ckb_check_store, store.isChecked)
                }
            }
        }
    }
}
