/*
 * Shows provinces as expandable headers (type 0) with their cities as child rows (type 1). Tapping
 * a collapsed province first collapses the one recorded in selectedPosition and then expands the
 * tapped one. Tapping a city passes that City to the listener set by setCitySelectListener.
 */
package com.cydalia.page.main.adapter

import android.view.View
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cydalia.R
import com.cydalia.net.model.city.City
import com.cydalia.net.model.city.Province

class NewCitySelectAdapter(datas: List<MultiItemEntity>? = null) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(datas) {

    private var citySelectListener: ((City) -> Unit)? = null
    /**
     * This holds the adapter position of the last province expanded by a tap, and -1 means none
     * has been expanded yet.
     */
    private var selectedPosition = -1

    init {
        // 省份
        addItemType(
            0,
            R.layout.item_parent_province
        )
        // 城市
        addItemType(
            1,
            R.layout.item_child_city
        )
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity?) {
        when (item?.itemType) {
            1 -> bindCity(helper, item)
            0 -> bindProvince(helper, item)
        }
    }

    private fun bindCity(holder: BaseViewHolder, item: MultiItemEntity?) {
        item as City
        holder.setText(R.id.tvCityName, item.name)

        // A city tap does nothing until a listener has been set.
        holder.getView<View>(R.id.li_city).setOnClickListener {
            citySelectListener?.invoke(item)
        }
    }

    private fun bindProvince(holder: BaseViewHolder, item: MultiItemEntity?) {
        item as Province

        holder.itemView.setOnClickListener {
            if (item.isExpanded) {
                collapse(holder.adapterPosition, true)
            } else {
                if (selectedPosition != -1) {
                    collapse(selectedPosition, true)
                }
                expand(holder.adapterPosition, true)
                selectedPosition = holder.adapterPosition
            }
        }

        holder.setText(R.id.tvProvinceName, item.name)

        // The arrow's checked state mirrors the province's isExpanded value at bind time.
        holder.setChecked(R.id.ivArrow, item.isExpanded)
    }

    fun setCitySelectListener(listener: (City) -> Unit) {
        citySelectListener = listener
    }
}
