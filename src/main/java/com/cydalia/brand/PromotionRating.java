package com.cydalia.brand;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cydalia.compare.CommentsActivity;
import com.cydalia.datacenter.CommentsInfo;
import com.cydalia.shopping.PurchasAble;
import com.cydalia.shopping.TradeRecordActivity;

/**
 * The ratings of a goods ("purhaseInfo"), or with gotoTradeRecord its trade records: opens the
 * comments screen on the goods' comment thread, or the trade records screen, as the goods detail
 * screen does.
 */
public class PromotionRating extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PurchasAble purchase = getIntent().getParcelableExtra("purhaseInfo");
		if (purchase != null) {
			if (getIntent().getBooleanExtra("gotoTradeRecord", false))
				openTradeRecords(this, purchase.getPearlId3(), purchase.getBrandType());
			else
				openComments(this, purchase.getBrandType(), purchase.getPearlId3(), purchase.getPearlId2() + "&brid=" + purchase.getBrandId());
		}
		finish();
	}

	/** Brand type 3 keeps its comments under the seckill thread (10), 7 under 11, the others under the goods' (8). */
	static void openComments(Context context, int brandType, String pearlId3, String seckillId) {
		Intent intent = new Intent(context, CommentsActivity.class);
		intent.putExtra("CommentsType", brandType == WccBrandItem.BrandType.PEARL_IN_MALL ? CommentsInfo.CommentsType.Pearl_IN_Mall : brandType == WccBrandItem.BrandType.PEARL_IN_Franchiser ? CommentsInfo.CommentsType.Pearl_IN_Franchiser : CommentsInfo.CommentsType.Pearl);
		intent.putExtra("TopicId", brandType == WccBrandItem.BrandType.PEARL_IN_MALL ? seckillId : pearlId3);
		context.startActivity(intent);
	}

	static void openTradeRecords(Context context, String purchasAbleId, int brandType) {
		Intent intent = new Intent(context, TradeRecordActivity.class);
		intent.putExtra("purchasAbleId", purchasAbleId);
		intent.putExtra("BrandType", brandType);
		context.startActivity(intent);
	}
}
