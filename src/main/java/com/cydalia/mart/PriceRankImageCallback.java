package com.cydalia.mart;

import com.cydalia.listener.OnImageUpdateListener;

/** The goods' picture, once downloaded, goes into the ranking's image on the screen's thread. */
class PriceRankImageCallback implements OnImageUpdateListener {
	final PriceRankingListActivity activity;
	final ArticleInfo goods;

	PriceRankImageCallback(PriceRankingListActivity activity, ArticleInfo goods) {
		this.activity = activity;
		this.goods = goods;
	}

	@Override
	public void OnImageUpdate() {
		activity.resultHandler.post(new Runnable() {
			@Override
			public void run() {
				activity.netRequest.UpdateView(goods.toString());
			}
		});
	}
}
