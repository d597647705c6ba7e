// Stand-in for the kotlin-android-extensions accessors of layout fragment_search_cps: the views the code uses.
package kotlinx.android.synthetic.main.fragment_search_cps

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.cydalia.R

val Fragment.rvSearchCps: RecyclerView get() = requireView().requireViewById(R.id.rvSearchCps)
