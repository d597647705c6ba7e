/*
 * Loads store lists for the agent framework. DataRequest picks a source from the "StoreSheetType"
 * argument: a remote query or a cached temp file. Parser records the user's location and then runs
 * the matching StoreSheet parser. MakeSearchKey builds a key from the same arguments, and Build
 * installs the parsed sheet as the agent's data.
 */
package com.cydalia.datacenter;

import android.location.Location;

import com.cydalia.util.DataConverter;
import com.cydalia.util.FileManager;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;

public class StoreSheetAgent extends WccAgent<StoreSheet> {

	@Override
	StoreSheet CreateTmpData() {
		return new StoreSheet();
	}

	@Override
	boolean Parser(String Json, StoreSheet info, MapArgs Args) {
		
		//获取用户地址经纬度
		Location userlocation = HardWare.getInstance(context)
				.getCurLocation();
		if (userlocation != null) {
			// The location is stored statically on StoreInfo before any store is parsed or sorted.
			// Without a location fix, the earlier value stays.
			StoreInfo.setUserLocation(userlocation.getLatitude(), userlocation.getLongitude());
		}
		
		boolean bResult = false;
		
		// The unboxing cast throws if "StoreSheetType" is missing or is not an Integer.
		int StoreSheetType = (Integer) Args.get("StoreSheetType");
		switch (StoreSheetType) {
		case com.cydalia.datacenter.StoreSheet.StoreSheetType.InventoryStores:
			bResult = StoreSheet.parser2(Json,info);
			break;
		default:
			bResult = StoreSheet.parser(Json,info);
			break;
		}
		
		return bResult;
	}
	
	@Override
	String MakeSearchKey(MapArgs Args) throws Exception {
		// Arguments are joined with "@", and a missing one shows up as "null". For example, type
		// 10 with order "5" and no Id gives "storeSheet@10@5@null@…".
		return "storeSheet" + "@" + Args.get("StoreSheetType") + "@" + Args.get("OrderType") + "@" + Args.get("Id") + "@"
				+ Args.get("CityId") + "@" + Args.get("BrandId") + "@"
				+ Args.get("PurchasableId");
	}

	@Override
	String DataRequest(MapArgs Args) {
		if(Args == null) return null;
		String ResultString = null;
		int StoreSheetType = (Integer) Args.get("StoreSheetType");
		// A type code not listed below leaves the result null.
		switch (StoreSheetType) {

		case StoreSheet.StoreSheetType.Franchiser:
			{
				ResultString = RemoteServer.getFranchiserStores(context, (String)Args.get("Id"));
			}
			break;

		case StoreSheet.StoreSheetType.FranchiserCoupon:
			{
				ResultString = FileManager.r(FileManager.getTmpDirPath()+"CouponStores.wcc");
			}
			break;

		case StoreSheet.StoreSheetType.FranchiserOrigin:
			{
				ResultString = RemoteServer.getFranchiserOriginStores(context, (String)Args.get("Id"));
			}
			break;
		case StoreSheet.StoreSheetType.GuideCoupon:
			{
				ResultString = FileManager.r(FileManager.getTmpDirPath()+"GuideCouponStores.wcc");
			}
			break;

		case StoreSheet.StoreSheetType.InventoryStores:
			{
				int OrderType = DataConverter.parseInt((String)Args.get("OrderType"));
				String id = (String)Args.get("BrandId");
				// Order types 5 and 6 query by "PurchasableId", and all other order types query by
				// "BrandId".
				if(5 == OrderType){
					id = (String)Args.get("PurchasableId");
				}else if(6 == OrderType){
					id = (String)Args.get("PurchasableId");
				}
				ResultString = RemoteServer.getInventoryStores(context, OrderType, (String)Args.get("CityId"), id);
			}
			break;

		}
		return ResultString;
	}

	@Override
	void Build(StoreSheet oldinfo, StoreSheet tmpinfo, MapArgs Args)
			throws Exception {
		// The old sheet is dropped in favour of the newly parsed one, and tmpData is cleared.
		Data = tmpinfo;
		tmpData = null;
	}

	@Override
	void ReleaseData() {

	}

	@Override
	void ReleaseTmpData() {

	}

}
