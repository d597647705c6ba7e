/*
 * Adapts NColumnsFragment to guide pearl sections by fixing its purchasable-sheet type and
 * advertisement offset; the WaterFall model picks the two-column view holder and any other model
 * the one-column holder, while setGridView leaves the grid unchanged.
 */
package com.cydalia.shoppingguide;

import android.widget.GridView;

import com.cydalia.datacenter.AdvertisementManager;
import com.cydalia.datacenter.PageSectionInfo;
import com.cydalia.fragment.NColumnsFragment;
import com.cydalia.shopping.PurchasableSheet;
import com.cydalia.util.WccViewHolder;

public class GuidePearlsNColumnsFragment extends NColumnsFragment {
	
	@Override
	protected int getPurchasableSheetType() {
		return PurchasableSheet.PurchasableSheetType.GuideRecommend;
	}

	@Override
	protected int getHolderType(int model) {
		return PageSectionInfo.SectionModelType.WaterFall == model ? WccViewHolder.HolderType.GuidePealsTwoColomn 
				: WccViewHolder.HolderType.GuidePealsOneColomn;
	}

	@Override
	protected int getAdvTypeOffset() {
		return AdvertisementManager.AdvType.GuideRecommendPearlsOffset;
	}

	@Override
	protected void setGridView(int model, GridView gridView) {
		
	}

}
