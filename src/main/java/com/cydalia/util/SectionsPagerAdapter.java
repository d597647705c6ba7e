/*
 * A FragmentPagerAdapter over two parallel lists, where fragment i belongs to section id i.
 * setData and addData replace or extend the lists. updateData rebuilds the fragment list, reusing
 * existing fragments whose ids reappear and removing fragments whose ids vanished. setData(data,
 * ids), addData and updateData ignore input when either list is null or there are more fragments
 * than ids.
 */
package com.cydalia.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import com.cydalia.fragment.NColumnsFragment;

import java.util.ArrayList;
import java.util.List;

public class SectionsPagerAdapter extends FragmentPagerAdapter {
	
	private final String TAG = "SectionsPagerAdapter";
	private List<Fragment> mData;
	private List<String> mSectionIds;
	private FragmentManager mFm;

	public SectionsPagerAdapter(FragmentManager fm) {
		super(fm);
		mFm = fm;
	}

	@Override
	public int getItemPosition(Object object) {
		// Fragments no longer in the list report POSITION_NONE, so notifyDataSetChanged makes the
		// ViewPager drop their pages.
		return mData.contains(object) ? POSITION_UNCHANGED : POSITION_NONE;
	}

	@Override
	public Fragment getItem(int position) {
		// Positions past the end or with no list yield null.
		return mData != null && position < mData.size() ? mData.get(position) : null;
	}

	/**
	 * Returns the first fragment whose paired id equals sectionId, or null when none matches or
	 * sectionId fails Validator.isEffective.
	 */
	public Fragment getFragmentBySectionId(String sectionId) {
		Fragment fragment = null;
		if (Validator.isEffective(sectionId) && mData != null && mSectionIds != null) {
			for (int i = 0; i < mData.size(); i++) {
				if (i < mSectionIds.size()) {
					String SectionId = mSectionIds.get(i);
					if (sectionId.equals(SectionId)) {
						return mData.get(i);
					}
				}
			}
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	public void setData(List<Fragment> data) {
		mData = data;
	}

	public void setData(List<Fragment> data, List<String> sectionIds) {
		if (data != null && sectionIds != null && data.size() <= sectionIds.size()) {
			mData = data;
			mSectionIds = sectionIds;
		}
	}

	public List<Fragment> getData() {
		return mData;
	}

	public void addData(List<Fragment> data, List<String> sectionIds) {
		if (data != null && sectionIds != null && data.size() <= sectionIds.size()) {
			if (mData == null) {
				mData = data;
				mSectionIds = sectionIds;
			} else {
				// Adds into the lists given earlier, so callers holding those lists see the
				// change. New ids go right after the ids paired with fragments; fragments set
				// without ids are paired with null ids.
				if (mSectionIds == null) {
					mSectionIds = new ArrayList<String>();
				}
				while (mSectionIds.size() < mData.size()) {
					mSectionIds.add(null);
				}
				mSectionIds.addAll(mData.size(), sectionIds);
				mData.addAll(data);
			}
		}
	}

	/**
	 * All fragments must be NColumnsFragment instances, or the casts throw ClassCastException.
	 */
	public void updateData(List<Fragment> data, List<String> sectionIds) {
		if (data != null && sectionIds != null && data.size() <= sectionIds.size()) {
			if (data!= null) {
				if (mData == null || mSectionIds == null) {
					removeFragments(mData);
					mData = data;
					mSectionIds = sectionIds;
					return;
				}
				// Per new position: keep the old fragment if the same id sits at the same index,
				// else reuse the old fragment with that id anywhere, else take the new one.
				// Example: old ids [a, b] with [A, B], new ids [b, c] with [B2, C2] gives [B, C2].
				List<Fragment> tempData = new ArrayList<Fragment>();
				for (int i = 0; i < data.size(); i++) {
					String sectionId = sectionIds.get(i);
					if (mData.size() > i) {
						String mSectionId = mSectionIds.get(i);
						if (mSectionId != null && mSectionId.equals(sectionId)) {
							tempData.add((NColumnsFragment) mData.get(i));
							continue;
						}
					}
					int index = mSectionIds.indexOf(sectionId);
					if (index >= 0 && index < mData.size()) {
						NColumnsFragment fg = ((NColumnsFragment) mData.get(index));
						tempData.add(fg);
					} else {
						NColumnsFragment newFg = (NColumnsFragment) data.get(i);
						tempData.add(newFg);
					}
				}
				List<Fragment> clears = new ArrayList<Fragment>();
				for (int i = 0; i < mData.size(); i++) {
					// Old fragments whose ids are absent from the new ids, like A above, are
					// removed from the FragmentManager.
					if (!sectionIds.contains(mSectionIds.get(i))) {
						clears.add(mData.get(i));
					}
				}
				removeFragments(clears);
				mData = tempData;
				mSectionIds = sectionIds;
			}
		}
	}
	
	public void removeFragments(List<Fragment> fragments) {
		try {
			if (fragments != null) {
				// One transaction detaches and removes every fragment. It is committed allowing
				// state loss and executed immediately, and any exception is printed and swallowed.
				FragmentTransaction ft = mFm.beginTransaction();
				for (Fragment f : fragments) {
					ft.detach(f);
					ft.remove(f);
				}
				ft.commitAllowingStateLoss();
				mFm.executePendingTransactions();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void removeFragments() {
		removeFragments(mData);
	}
	
	/**
	 * Clears the stored list objects in place, so callers holding the lists passed to setData or
	 * addData see them emptied.
	 */
	public void clearData() {
		if (mData != null) {
			mData.clear();
		}
		if (mSectionIds != null) {
			mSectionIds.clear();
		}
	}
}
