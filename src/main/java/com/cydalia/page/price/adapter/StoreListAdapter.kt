/*
 * Binds each Price to a store row showing the retailer's name and logo, the store location, the
 * current price, a price-type icon and the favorite toggle. Every view is set in each bind, so
 * recycled rows never keep an earlier item's state. Heart taps reach the adapter's child-click
 * listener.
 */
package com.cydalia.page.price.adapter

import androidx.fragment.app.Fragment
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cydalia.R
import com.cydalia.net.model.price.Price
import app.image.ImageLoader

class StoreListAdapter(private val fragment: Fragment, layoutResId: Int) : BaseQuickAdapter<Price, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: Price?) {
        item?.let {
            helper.apply {

                setText(R.id.tvRetailerName, it.store.retailer.name)


                // Stores of type 2 hide the location line, and every other type shows it.
                if (it.store.storeType != 2) {
                    setVisible(R.id.tvStoreInfo, true)
                    if (it.store.inThisCity) {
                        // Local stores show only the name and distance, for example "Central
                        // 3.5km".
                        setText(R.id.tvStoreInfo, "${it.store.name} ${it.store.distance}km")
                    } else {
                        // Stores outside this city get the city name in front, for example
                        // "Shanghai Central 3.5km".
                        setText(R.id.tvStoreInfo, "${it.store.cityName} ${it.store.name} ${it.store.distance}km")
                    }
                }else{
                    setVisible(R.id.tvStoreInfo, false)
                }

                // priceNow is placed after ¥ in its default string form, with no rounding or
                // formatting.
                setText(R.id.tvPrice, "¥${it.priceNow}")

                // A priceType of 1 shows the current-price icon, and any other value shows the
                // history icon.
                setImageResource(R.id.ivPriceType,
                    if (it.priceType == 1) {
                        R.drawable.ic_price_now
                    } else {
                        R.drawable.ic_price_history
                    }
                )

                 val imgUrl = it.store.retailer.image
                // The same ic_default_photo drawable is passed for both drawable arguments of the
                // logo load.
                ImageLoader.INSTANCE.displayFragmentImage(fragment, imgUrl, helper.getView<View>(R.id.ivImage) as ImageView, R.drawable.ic_default_photo,R.drawable.ic_default_photo, null)

                setChecked(R.id.toggleFavorite, it.store.isFavorite)
                // Taps on vHeart go to the adapter's child-click listener. The toggle only
                // mirrors isFavorite and is reset on every bind.
                addOnClickListener(R.id.vHeart)
            }

        }
    }

}
