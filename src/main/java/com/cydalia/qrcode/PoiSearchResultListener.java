package com.cydalia.qrcode;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.cydalia.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The places found for this screen's last query are offered to pick from; with none, the cities
 * the search suggests are; with neither, the user is told nothing was found.
 */
public class PoiSearchResultListener implements PoiSearch.OnPoiSearchListener {

	private final QrLocationActivity activity;
	private final PoiSearch.Query query;
	private final String keyword;

	public PoiSearchResultListener(QrLocationActivity activity, PoiSearch.Query query, String keyword) {
		this.activity = activity;
		this.query = query;
		this.keyword = keyword;
	}

	public void onPoiSearched(PoiResult result, int rCode) {
		activity.titleBar.hideProgressBar();
		if (rCode != 0 || result == null || result.getQuery() != query) {
			AppUtils.showToast(activity, "搜索失败，请稍后再试");
			return;
		}
		ArrayList<PoiItem> pois = result.getPois();
		List<SuggestionCity> cities = result.getSearchSuggestionCitys();
		if (pois != null && pois.size() > 0)
			activity.showPoiDialog(pois);
		else if (cities != null && cities.size() > 0)
			activity.showCityDialog(keyword, cities);
		else
			AppUtils.showToast(activity, "没有找到“" + keyword + "”的相关地点");
	}
}
