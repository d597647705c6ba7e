/*
 * Models the home page: the reply's error code, a list of function entries, and a list of rows
 * that each hold item cards. parser takes function entries from row2 and rows from items. Each
 * row's element array becomes HomePageItemInfo cards with titles, image, times, type, jump data
 * and an optional pair of status tips. release frees every entry and row and drops both lists, so
 * the object can be refilled or discarded.
 */
package com.cydalia.datacenter;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class HomePageInfo {
	
	private final static String TAG = "HomePageInfo";
	
	private String errorType;
	private List<FunctionItemInfo> functionItems;
	private List<HomePageRowInfo> rowInfos;
	
	public String getErrorType() {
		return errorType;
	}
	public void setErrorType(String errorType) {
		this.errorType = errorType;
	}
	public List<FunctionItemInfo> getFunctionItems() {
		return functionItems;
	}
	public void setFunctionItems(List<FunctionItemInfo> functionItems) {
		this.functionItems = functionItems;
	}
	public List<HomePageRowInfo> getRowInfos() {
		return rowInfos;
	}
	public void setRowInfos(List<HomePageRowInfo> rowInfos) {
		this.rowInfos = rowInfos;
	}
	
	/**
	 * Each list is released item by item, cleared and set to null; a second call finds both null
	 * and does nothing.
	 */
	public void release(){
		
		if ( null != this.functionItems) {
			for ( FunctionItemInfo info: functionItems) {
				info.Release();
			}
			functionItems.clear();
			functionItems = null;	
		}
			
		if ( null != this.rowInfos) {
			for ( HomePageRowInfo info: rowInfos) {
				info.release();
			}
			rowInfos.clear();
			rowInfos = null;	
		}
		
	}
		
	/**
	 * Returns false for null JSON or a null target, or when any step throws. Fields set before the
	 * throw, such as the error code, remain.
	 */
	public static boolean parser( Context context, String json , HomePageInfo homePageInfo) {

		boolean isOk = true;
		if ( null == json || null == homePageInfo) {
			return false;
		}
		
		JSONObject infos;
		
		try {
			
			infos = JSONObject.parseObject(json);
			// Set on every parse that gets this far; the other keys are only read when present.
			homePageInfo.setErrorType(infos.optString("errno"));
			
			JSONArray Array;
			
			if (infos.has("row2")){
				Array = infos.optJSONArray("row2");
				if ( null != Array) {
					List<FunctionItemInfo> list = new ArrayList<FunctionItemInfo>();
					int size = Array.size();
					// An empty row2 array leaves the function items as they were, because the list
					// is only stored when it has entries.
					if ( size > 0 ) {
						for (int i = 0; i < size; i ++ ) {
							
							JSONObject obj = Array.optJSONObject(i);
							// Null entries are skipped rather than failing the parse.
							if ( null != obj) {
								FunctionItemInfo fItemInfo = new FunctionItemInfo();
								
								if ( obj.has("id")) {
									fItemInfo.setId( obj.optInt( "id"));
				    			}
								
								if ( obj.has("title")) {
									fItemInfo.setTitle( obj.optString( "title"));
				    			}
								
								if ( obj.has("jumptype")) {
									fItemInfo.setJumpType( obj.optInt("jumptype"));
								}
								
								if ( obj.has("pic")) {
									fItemInfo.setImageUrl( obj.optString("pic"), 1, false);
				    			}
								
								if ( obj.has("url")) {
									fItemInfo.setUrl( obj.optString("url"));
				    			}
								
								list.add(fItemInfo);
								
							}
						}
						
						homePageInfo.setFunctionItems(list);
					}
					
				}
				
			}
			
			if ( infos.has("items") ) {
				Array = infos.optJSONArray("items");
				if ( null != Array) {
					List<HomePageRowInfo> rowinfolist = new ArrayList<HomePageRowInfo>();
					int len = Array.length();
					
					// A row is added for each non-null entry. Its item list stays null when the
					// entry has no element key or an empty element array.
					for ( int i = 0; i < len; ++i ) {
						HomePageRowInfo rowInfo = new HomePageRowInfo();
						JSONObject homePageObj = Array.optJSONObject(i);
						if ( null != homePageObj ) {
							if ( homePageObj.has("element")) {
								List<HomePageItemInfo> list = new ArrayList<HomePageItemInfo>();
								JSONArray array = homePageObj.optJSONArray("element");
								
								if ( null != array) {
									
									int size = array.length();
									if ( size > 0 ) {
										for (int j = 0; j < size; j ++ ) {
											JSONObject obj = array.optJSONObject(j);
											if ( null != obj) {
												HomePageItemInfo hItemInfo = new HomePageItemInfo();
												
												if ( obj.has("bdid")) {
													hItemInfo.setBdid(obj.optString("bdid"));
								    			}
												
												if ( obj.has("id")) {
													hItemInfo.setId(obj.optInt("id"));
								    			}
												
												if ( obj.has("title")) {
													hItemInfo.setTitle(obj.optString("title"));
								    			}
												
												if ( obj.has("subtitle1")) {
													hItemInfo.setSubTitle1(obj.optString("subtitle1"));
								    			}
												
												if ( obj.has("subtitle2")) {
													hItemInfo.setSubTitle2(obj.optString("subtitle2"));
								    			}
												
												if ( obj.has("subtitle3")) {
													hItemInfo.setSubTitle3(obj.optString("subtitle3"));
								    			}
												
												if ( obj.has("pic")) {
													hItemInfo.setImageUrl( obj.optString("pic"), 0, false);
								    			}
												
												if ( obj.has("starttime")) {
													hItemInfo.setStartTime( obj.optString("starttime"));
								    			}
												
												if ( obj.has("endtime")) {
													hItemInfo.setEndTime( obj.optString("endtime"));
								    			}
												
												if ( obj.has("nowtime")) {
													hItemInfo.setCurrentTime( obj.optString("nowtime"));
								    			}
												
												if ( obj.has("type")) {
													hItemInfo.setType( obj.optInt("type"));
								    			}
												
												if ( obj.has("jumptype")) {
													hItemInfo.setJumpType( obj.optInt("jumptype"));
								    			}
												
												if ( obj.has("order")) {
													hItemInfo.setIdOrUrl( obj.optString("order"));
								    			}
												
												if  ( obj.has("tips")) {
													JSONArray arr = obj.optJSONArray("tips");
													if  ( null != arr) {
														// Only a tips array of exactly two values is kept,
														// e.g. [a, b] gives a two-element status array; any
														// other length is ignored.
														if ( arr.size() == 2) {
															String [] statusArray = new String[2];
															statusArray[0] = arr.optString(0);
															statusArray[1] = arr.optString(1);
														
															hItemInfo.setStatusArray( statusArray);
														}
													}
												}
												
												list.add(hItemInfo);
												
											}
											
										}
										
										rowInfo.setItemList(list);
									}
									
								} 
							}
							rowinfolist.add( rowInfo);
						}
					}
					
					// Rows are stored whenever items yields a non-null array, so an empty array
					// replaces the rows with an empty list.
					homePageInfo.setRowInfos(rowinfolist);
				}
			}	

		} catch (Exception e) {

			isOk = false;
		}
		
		return isOk;
	}
	
	
	
}
