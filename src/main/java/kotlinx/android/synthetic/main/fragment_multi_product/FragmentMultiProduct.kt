// Stand-in for the kotlin-android-extensions accessors of layout fragment_multi_product: the views the code uses.
package kotlinx.android.synthetic.main.fragment_multi_product

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.cydalia.R
import com.cydalia.common.view.WccTitle

val Fragment.rvProduct: RecyclerView get() = requireView().requireViewById(R.id.rvProduct)
val Fragment.wccTitle: WccTitle get() = requireView().requireViewById(R.id.wccTitle)
