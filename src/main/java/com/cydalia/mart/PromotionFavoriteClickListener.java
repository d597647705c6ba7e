/*
 * Toggles the fragment's store in the saved store list of its store group. It loads the list from
 * StoreListCache and drops every entry with the same id. It then flips isNearbyStore, adds the
 * store back only when the flag is now true, saves through MartListActivity.saveStores and
 * switches the star icon to match.
 */
package com.cydalia.mart;

import android.view.View;

import com.cydalia.R;
import com.cydalia.datacenter.StoreInfo;
import com.cydalia.util.StoreListCache;
import com.cydalia.util.StringUtils;

import java.util.List;

/** The star puts the store among the user's common stores of its city, or takes it out, as the marts' list keeps them. */
class PromotionFavoriteClickListener implements View.OnClickListener {
	final MartPromotionCustomFragment fragment;

	PromotionFavoriteClickListener(MartPromotionCustomFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Without a loaded store or a group id there is no list to edit, so nothing is saved and
		// the icon stays as it is.
		if (fragment.store == null || !StringUtils.isNotEmpty(fragment.storeGroupId)) {
			return;
		}
		List<StoreInfo> stores = StoreListCache.loadStores(fragment.context, fragment.storeGroupId);
		// Walking backwards means removing index i never shifts an entry not yet checked, so every
		// copy of the id goes; storeId must be non-null, since equals is called on it.
		for (int i = stores.size() - 1; i >= 0; i--) {
			if (fragment.storeId.equals(stores.get(i).getId())) {
				stores.remove(i);
			}
		}
		fragment.isNearbyStore = !fragment.isNearbyStore;
		if (fragment.isNearbyStore) {
			// Because all copies were removed first, a favourited store appears exactly once, at
			// the end.
			stores.add(fragment.store);
		}
		// The list is saved whichever way the flag went, so unfavouriting saves the removal.
		MartListActivity.saveStores(stores, fragment.context, fragment.storeGroupId);
		fragment.favoriteIcon.setImageResource(fragment.isNearbyStore ? R.drawable.icon_bm_common_focus_sel_2 : R.drawable.icon_bm_common_focus_nor);
	}
}
