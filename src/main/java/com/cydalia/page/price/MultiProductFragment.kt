/*
 * Shows a list of products handed in through the fragment arguments so the user can pick one.
 * newInstance stores the list under key_product_list, initListener reads it back into the adapter,
 * and initView binds the adapter to rvProduct. A tapped product's id and the title's back tap both
 * go to the hosting ComparePriceActivity, and both do nothing under any other host.
 */
package com.cydalia.page.price

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.cydalia.R
import com.cydalia.common.base.BaseVMFragment
import com.cydalia.common.base.BaseViewModel
import com.cydalia.net.model.price.ProductInfo
import com.cydalia.page.price.adapter.MultiProductListAdapter
import kotlinx.android.synthetic.main.fragment_multi_product.*

class MultiProductFragment : BaseVMFragment<BaseViewModel>() {

    // Built on first use and given this fragment, which the adapter passes to its image loads.
    private val adapter by lazy {
        MultiProductListAdapter(this, R.layout.item_multi_product)
    }

    companion object {
        fun newInstance(productList: ArrayList<ProductInfo>): MultiProductFragment {
            val fragment = MultiProductFragment()
            val bundle = Bundle()
            // The key must match the one read in initListener, and putParcelableArrayList requires
            // ProductInfo to be Parcelable.
            bundle.putParcelableArrayList("key_product_list", productList)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initListener() {
        // With no arguments, or no list under the key, the adapter keeps whatever data it already
        // has.
        arguments?.getParcelableArrayList<ProductInfo>("key_product_list")?.let {
            adapter.setNewData(it)
        }
    }

    override fun initData() {
        // The position indexes the adapter's own data, so the cast holds only while that data
        // holds ProductInfo items.
        adapter.setOnItemClickListener { adapter, _, position ->
            (activity as? ComparePriceActivity)?.loadProductById((adapter.data[position] as ProductInfo).id)
        }

        wccTitle.setLeftBackListener {
            (activity as? ComparePriceActivity)?.popFragment()
        }
    }

    override fun initObservers() {
    }

    override fun initView() {
        rvProduct.layoutManager = LinearLayoutManager(context)
        adapter.bindToRecyclerView(rvProduct)
    }

    override fun getLayoutResId() = R.layout.fragment_multi_product

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
