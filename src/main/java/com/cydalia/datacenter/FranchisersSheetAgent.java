/*
 * Feeds FranchisersSheet through the pageable agent. The FranchisersSheetType argument chooses
 * which server request fills the sheet.
 */
package com.cydalia.datacenter;

import com.cydalia.franchiser.FranchisersSheet;
import com.cydalia.util.DataConverter;
import com.cydalia.util.MapArgs;

public class FranchisersSheetAgent extends WccPageableAgent {

	@Override
	FranchisersSheet CreateTmpData() {
		return new FranchisersSheet();
	}

	@Override
	boolean Parser(String Json, ListPageAble<?> info, MapArgs Args) {
		return FranchisersSheet.parser(Json,(FranchisersSheet)info);
	}

	@Override
	String MakeSearchKey(MapArgs Args) throws Exception {
		// The key joins the type, search key and category arguments, e.g. type 2, key tea and
		// categories 5 give FranchisersSheet@2@tea@5.
		return "FranchisersSheet@"+Args.get("FranchisersSheetType")+"@"+Args.get("SearchKey")+"@"+Args.get("CateArgs");
	}

	@Override
	String DataRequest(MapArgs Args) {
		String json = "";
		int FranchisersSheetType = DataConverter.parseInt( Args.get("FranchisersSheetType"));
		// Type 1 calls getFranchisersPops with the page only. Type 2 calls getFranchisers with the
		// page, search key and categories. Any other type makes no request and returns an empty
		// string.
		switch (FranchisersSheetType) {
		case 1:
			json = RemoteServer.getFranchisersPops(context,Args.get("PageNum"));
			break;
		case 2:
			json = RemoteServer.getFranchisers(context, Args.get("PageNum"),Args.get("SearchKey"),Args.get("CateArgs"));
			break;
		}
		return json;
	}


	@Override
	public final void ReleaseData() {
		if(Data!=null){
			((FranchisersSheet)Data).Release();
			Data = null;
		}
	}

	@Override
	final void ReleaseTmpData() {
		if(tmpData!=null){
			((FranchisersSheet)tmpData).Release();
			tmpData = null;
		}
	}

}
