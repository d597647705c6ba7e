/*
 * Supplies brand-sheet data to the pageable agent base class. It builds a cache key from the sheet
 * type, search key and category args, and fetches JSON from the remote server according to the
 * sheet type. It then fills a BrandSheet from that JSON. When a search key is present, the local
 * database is used instead of the network: DataRequest returns a placeholder and Parser loads the
 * brands from the database.
 */
package com.cydalia.datacenter;

import com.cydalia.brand.BrandSheet;
import com.cydalia.util.MapArgs;
import com.cydalia.util.Validator;

public class BrandSheetAgent extends WccPageableAgent {

	@Override
	BrandSheet CreateTmpData() {
		return  new BrandSheet();
	}

	@Override
	boolean Parser(String Json, ListPageAble<?> info, MapArgs Args) {
		boolean result = false;
		// With a non-empty search key, the JSON is ignored and up to 9 matching brands are read
		// from the local database.
		if(Validator.isEffective((String) Args.get("SearchKey"))){
			((BrandSheet)info).setObjects(DataBaseHelper.getInstance(context).getBrand((String) Args.get("SearchKey"), 9));
			result = true;
		}else{
			result = BrandSheet.parser(context, Json, (BrandSheet)info,(Integer) Args.get("BrandSheetType"));
		}
		return result;
	}

	@Override
	String MakeSearchKey(MapArgs Args) throws Exception {
		// Null args concatenate as "null"; for example, type 1, key "abc" and no CateArgs give
		// "BrandSheet@1@abc@null".
		return "BrandSheet@"+(Integer)Args.get("BrandSheetType")+"@"+(String)Args.get("SearchKey")+ "@" +(String)Args.get("CateArgs");
	}

	@Override
	String DataRequest(MapArgs Args) {
		String JsonString = "";
		// BrandSheetType must be present, because unboxing a null Integer here throws.
		switch ((Integer)Args.get("BrandSheetType")) {
		case 1:
		case 3:
			if(Validator.isEffective((String) Args.get("SearchKey"))){
				// A placeholder non-empty response, since Parser takes this case from the
				// database.
				JsonString = "{}";
			}else{
				JsonString = RemoteServer.getShoppingGuideBrands(context,(Integer)Args.get("BrandSheetType") ,(String) Args.get("SearchKey") );
			}
			break;
		case 2:
			// Type 2 fetches followed brands by page; any other type returns the empty string.
			JsonString = RemoteServer.getShoppingGuideFollows(context ,2,(String) Args.get("PageNum"));
            break;
		default:
			break;
		}
		return JsonString;
	}

	@Override
	public final void ReleaseData() {
		// Each sheet is released before its reference is dropped; ReleaseTmpData below does the
		// same for the temporary copy.
		if(Data != null){
			((BrandSheet)Data).Release();
			Data = null;
		}
	}

	@Override
	final void ReleaseTmpData() {
		if(tmpData != null){
			((BrandSheet)tmpData).Release();
			tmpData = null;
		}
	}

}
