/*
 * Backs a ViewPager2 with a caller-supplied list of ready Fragment objects: each position indexes
 * the list, and the page count is the list's size.
 */
package com.cydalia.common.base;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

public final class BaseViewPager2Adapter extends FragmentStateAdapter {

    public List<? extends Fragment> dataList;

    @Override
    public Fragment createFragment(int position) {
        return this.dataList.get(position);
    }


    /**
     * Empties the same list object the caller passed in; the adapter itself is not notified of the
     * change.
     */
    public final void clearDataList() {
        this.dataList.clear();
    }

    @Override
    public int getItemCount() {
        return this.dataList.size();
    }

    public BaseViewPager2Adapter(Fragment fragment, List<? extends Fragment> dataList) {
        super(fragment);

        this.dataList = dataList;
    }
}
