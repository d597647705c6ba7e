/*
 * Supplies the fetch, cache-key and parse steps for PurchasableSheet pages, each driven by the
 * integer "PurchasableSheetType" argument. DataRequest picks a RemoteServer call by type and reads
 * from Args the arguments that call needs. MakeSearchKey builds a key only for the first page.
 * Parser tags the sheet with its type and chooses one of three PurchasableSheet parse routines.
 * The release methods free the sheet held in Data or tmpData and clear the field.
 */
package com.cydalia.datacenter;

import com.cydalia.shopping.PurchasableSheet;
import com.cydalia.util.DataConverter;
import com.cydalia.util.MapArgs;

public class PurchasableSheetAgent extends WccPageableAgent {	 

	@Override
	PurchasableSheet CreateTmpData() {
		return new PurchasableSheet();
	}

	@Override
	boolean Parser(String Json, ListPageAble<?> info, MapArgs Args) {
		((PurchasableSheet)info).setSheetType((Integer)Args.get("PurchasableSheetType")); 
		
		// The sheet type has already been stored on the sheet at this point, whether or not
		// parsing then succeeds.
		boolean success = false;
    	switch ((Integer)Args.get("PurchasableSheetType")) {    	
    	case PurchasableSheet.PurchasableSheetType.GuideRecommend:
    	case PurchasableSheet.PurchasableSheetType.GuideSearch:
    	case PurchasableSheet.PurchasableSheetType.GuideFollows:
    		success = PurchasableSheet.parserForShoppingGuide(context,Json,(PurchasableSheet)info); 
    		break;
   		    
		case PurchasableSheet.PurchasableSheetType.AdditionalComment:
    		success = PurchasableSheet.parserForAdditionalComment(context,Json,(PurchasableSheet)info); 
    		break;		   	   				
    	// Every type not listed above, including FranchisersPromos, FranchisersSecKill and
    	// FranchiserSells, uses the franchiser parser.
    	default:			
    		success = PurchasableSheet.parserForFranchiser(context,Json,(PurchasableSheet)info); 
    		break;	
    	}			
		
		return success;
	}

	@Override
	String MakeSearchKey(MapArgs Args) throws Exception {
		// PageNum is parsed with 1 passed to DataConverter as the fallback value.
		int pageNum = DataConverter.parseInt((String)Args.get("PageNum"), 1);		
		// Only the first page gets a key; every later page returns null.
		if(  pageNum == 1 ) {
			
			int type = (Integer)Args.get("PurchasableSheetType");
			
			switch (type) {
			case PurchasableSheet.PurchasableSheetType.FranchisersPromos:
			case PurchasableSheet.PurchasableSheetType.GuideRecommend:
				// The key layout is "PurchasableSheet@<type>@<SectionId>"; e.g. type t with
				// section 12 gives "PurchasableSheet@t@12".
				return "PurchasableSheet@" + type +  "@" +  (String)Args.get("SectionId");								
			
			case PurchasableSheet.PurchasableSheetType.FranchiserSells:
				return "PurchasableSheet@" + type +  "@" +  (String)Args.get("BrandId");
		
			case PurchasableSheet.PurchasableSheetType.GuideSearch:
				// Every search parameter is part of the key, so changing any one of them gives a
				// different key; a null argument appears as the text "null".
				return "PurchasableSheet@" + type +  "@" +  (String)Args.get("SearchKey")+ "@" + 
				                                            (String)Args.get("MainCateId")+ "@" +
				                                            (String)Args.get("SecondCateId")+ "@" +
				                                            (String)Args.get("SortType");
				
			case PurchasableSheet.PurchasableSheetType.AdditionalComment:
				return "PurchasableSheet@" + type +  "@" +  (String)Args.get("OrderId");
			
			}
			
			// Types with no extra key arguments, such as FranchisersSecKill and GuideFollows, use
			// the type alone.
			return "PurchasableSheet@" + type;
			
		} 
		return null;
	}

	@Override
	String DataRequest(MapArgs Args) {

		int type = (Integer)Args.get("PurchasableSheetType");
		
		// Stays empty for any type without a case below.
		String Json="";
		switch (type) {
		case PurchasableSheet.PurchasableSheetType.FranchisersPromos:
		case PurchasableSheet.PurchasableSheetType.GuideRecommend:
			Json = RemoteServer.getPurchasableSheet(context, type,(String)Args.get("SectionId"), (String)Args.get("PageNum"));
	        break;	
		case PurchasableSheet.PurchasableSheetType.FranchisersSecKill:
			Json = RemoteServer.getFranchisersSecKill(context, (String)Args.get("PageNum"));	        	
			break;		
		case PurchasableSheet.PurchasableSheetType.FranchiserSells:
			Json = RemoteServer.getFranchiserSells(context, (String)Args.get("BrandId"), (String)Args.get("PageNum"));
			break;					
		case PurchasableSheet.PurchasableSheetType.GuideSearch:
			Json = RemoteServer.getGuidePearlSearch(context, (String)Args.get("SearchKey"), (String)Args.get("MainCateId"), (String)Args.get("SecondCateId"), (String)Args.get("SortType"), (String)Args.get("PageNum"));			  	
			break;

		case PurchasableSheet.PurchasableSheetType.GuideFollows:
			// GuideFollows always sends the fixed value 1 as the second argument.
			Json = RemoteServer.getShoppingGuideFollows(context,1, (String)Args.get("PageNum"));			
			break;	
			
		case PurchasableSheet.PurchasableSheetType.AdditionalComment:
			// OrderType is parsed from its string form into an integer before the call.
			Json = RemoteServer.getOrderAdditionalComment(context,DataConverter.parseInt((String)Args.get("OrderType")), (String)Args.get("OrderId"));
			break;
		default:
			break;
		}		
		
		return Json;
	}
	
	@Override
	public final void ReleaseData() {
		// The cast expects Data to hold the PurchasableSheet that CreateTmpData produces.
		if(Data != null) {
			((PurchasableSheet)Data).Release();
			Data = null;
		}		
	}
	
	@Override
	final void ReleaseTmpData() {
		if(tmpData != null) {
			((PurchasableSheet)tmpData).Release();
			tmpData = null;
		}		
	}
}
