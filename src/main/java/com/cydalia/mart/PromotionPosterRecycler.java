package com.cydalia.mart;

import com.cydalia.util.WccGalleryRotate;

/** The store's posters: a tap opens the poster, the one in the middle is counted ("2/5"). */
class PromotionPosterRecycler implements WccGalleryRotate.RecyclableListener {
	final MartPromotionCustomFragment fragment;

	PromotionPosterRecycler(MartPromotionCustomFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void OnItemClick(int position) {
		MartPromotionCustomFragment.openPosterDetail(fragment, fragment.posters.get(position), position);
	}

	@Override
	public void OnItemSelected(int position) {
		fragment.posterCounter.setText((position + 1) + "/" + fragment.posters.size());
	}
}
