/*
 * Configures the shared NColumnsFragment for franchiser promotions by supplying the sheet type,
 * the advertisement offset, the row holder type for each section model and the grid spacing.
 */
package com.cydalia.franchiser;

import android.widget.GridView;

import com.cydalia.datacenter.AdvertisementManager;
import com.cydalia.datacenter.PageSectionInfo;
import com.cydalia.fragment.NColumnsFragment;
import com.cydalia.shopping.PurchasableSheet;
import com.cydalia.util.WccViewHolder;

public class FranchiserPromosNColumnsFragment extends NColumnsFragment {

	@Override
	protected int getPurchasableSheetType(){
		//促销
		return PurchasableSheet.PurchasableSheetType.FranchisersPromos;
	}
	
	@Override
	protected int getHolderType(int model){
		// Holder 110 is used for every model except WaterFall, which gets the two-column holder.
		int ht = 110;
		if (PageSectionInfo.SectionModelType.WaterFall == model) {
			ht = WccViewHolder.HolderType.GuidePealsTwoColomn;
		}
		return ht;
	}
	
	@Override
	protected int getAdvTypeOffset() {
		return AdvertisementManager.AdvType.FranchisersPromosOffset;
	}
	
	@Override
	protected void setGridView(int model, GridView gV){
		// Only the Normal model gets a vertical spacing of 10 pixels; other models keep the grid's
		// existing spacing.
		if(PageSectionInfo.SectionModelType.Normal == model){
			gV.setVerticalSpacing(10);
		}
	}

}
