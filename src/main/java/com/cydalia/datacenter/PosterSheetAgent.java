/*
 * Loads poster sheets for three request types. Type 1 reads posters from the local database. Types
 * 2 and 3 fetch them from RemoteServer by type, mall name, city and page.
 */
package com.cydalia.datacenter;

import com.cydalia.mart.PosterSheet;
import com.cydalia.util.MapArgs;

public class PosterSheetAgent extends WccPageableAgent {

	@Override
	PosterSheet CreateTmpData() {
		return new PosterSheet();
	}

	@Override
	boolean Parser(String Json, ListPageAble<?> info, MapArgs Args) {
		int type = (Integer) Args.get("PosterSheetType");
		// For type 1 the "{}" from DataRequest is ignored and the posters are read from the
		// database instead.
		if (1 == type) {
			((PosterSheet)info).setObjects(DataBaseHelper.getInstance(context).getPosters());
			return true;
		}
		return PosterSheet.parser(context, Json, (Integer) Args.get("PosterSheetType"), (PosterSheet)info);
	}

	@Override
	String MakeSearchKey(MapArgs Args) throws Exception {
		// Type, mall, page and city joined by "@" keep each combination in its own cache entry.
		return "PosterSheet" + "@" + (Integer) Args.get("PosterSheetType") + "@"
				+  (String) Args.get("MallName") + "@" + (String) Args.get("PageNum")
				+ "@" + (String) Args.get("CityId");
	}

	@Override
	String DataRequest(MapArgs Args){
		String Json = "";
		int type = (Integer) Args.get("PosterSheetType");
		// Types other than 1, 2 and 3 return an empty string.
		switch (type) {
		case 1:
			// posters come from the local database
			Json = "{}";
			break;
		case 2:
		case 3:
			Json = RemoteServer.getPosterSheet(context,
					(Integer) Args.get("PosterSheetType"),
					(String) Args.get("MallName"),
					(String) Args.get("CityId"),
					(String) Args.get("PageNum")
					);
			break;
		}
		return Json;
	}

	@Override
	public final void ReleaseData() {
		if (this.Data != null) {
			((PosterSheet) this.Data).Release();
			this.Data = null;
		}
	}

	@Override
	final void ReleaseTmpData() {
		if (this.tmpData != null) {
			((PosterSheet) this.tmpData).Release();
			this.tmpData = null;
		}
	}

}
