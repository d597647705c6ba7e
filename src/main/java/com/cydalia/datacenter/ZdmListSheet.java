/*
 * Turns one JSON list-page response into this sheet. The sheet holds ZdmItemInfo items, a flag for
 * whether the response carried advertisements, and a ZdmColumns tree of column groups and their
 * channels. The static parser fills a sheet the caller passes in. It copies the error code and
 * message, passes any advs array to AdvertisementManager as a ZdmBanner sheet, and updates the
 * paging state. It then builds items whose URLs get the server prefix, and finally builds the
 * column tree. If any step throws, the parser returns false and keeps whatever it had already set
 * on the sheet.
 */
package com.cydalia.datacenter;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.util.WccConstant;

import java.util.ArrayList;
import java.util.List;

public class ZdmListSheet extends ListPageAble<ZdmItemInfo>{
	private static final String TAG = "ZdmListSheet";
	private ZdmColumns zdmColumns;
	/**
	 * Set to true by parser whenever the response has an advs key, even when parsing those ads
	 * fails.
	 */
	private boolean hasAdv=false;

	public ZdmColumns getZdmColumns() {
		return zdmColumns;
	}

	public void setZdmColumns(ZdmColumns zdmColumns) {
		this.zdmColumns = zdmColumns;
	}

	public boolean isHasAdv() {
		return hasAdv;
	}

	public void setHasAdv(boolean hasAdv) {
		this.hasAdv = hasAdv;
	}

	@Override
	public void release() {

		int len=getSize();

		for (int i =0;i<len;++i){
			ZdmItemInfo obj =getItem(i);

		}
		
		// Empties the inherited item list, so getSize() is zero after release.
		clear();
		
	}

	/**
	 * Returns false for a null or empty string, for a null sheet, or when any step throws. It
	 * returns true otherwise, even when items or columns are absent.
	 */
	public static boolean parser(Context context, String dataSource,ZdmListSheet listSheet) {

		if(dataSource == null || "".equals(dataSource)||listSheet == null) {
			return false;
		}

		try {

			JSONObject infos = JSONObject.parseObject(dataSource);
			
			if(infos.has("errno")) {
				listSheet.setErrorType(infos.optString("errno"));
			}

			if(infos.has("message")){
				listSheet.setMessage(infos.optString("message"));
			}
			if(infos.has("advs")) {

				// The flag is set before the ads are parsed, so it only shows that the key was
				// present.
				listSheet.setHasAdv(true);

				JSONArray array = infos.optJSONArray("advs");
				MediaSheetInfo Advs = new MediaSheetInfo();
				Advs.setType(AdvertisementManager.AdvType.ZdmBanner);

				// Ads reach the shared AdvertisementManager only when parserArray reports success;
				// otherwise they are dropped without failing the parse.
				if(AdvertisementInfoParser.parserArray(context, array, Advs, 51)){
					AdvertisementManager ama =AdvertisementManager.getInstance(context);
					ama.addAdvertises(Advs);
				}
			}
			// A new list is attached before items are read, so each call replaces the previous
			// page's objects instead of appending to them, and the list stays empty when there is
			// no items key.
			List<ZdmItemInfo> zdmList = new ArrayList<ZdmItemInfo>();
			listSheet.setObjects(zdmList);
			
			if(infos.has("pages")) {
				listSheet.setRemoteTotalPageNum(infos.optInt("pages"));
			}
			if(infos.has("page")) {
				listSheet.setCurRemotePage(infos.optInt("page"));
			}

			// Runs after both paging fields are read, and a missing key leaves the previously
			// stored value in place. For example, page 3 with pages 3 marks no more data. This
			// flag is only ever set to true here, never cleared.
			if (listSheet.getCurRemotePage()>=listSheet.getRemoteTotalPageNum()){
				listSheet.setNoMoreDatas(true);
			}

			if(infos.has("items")) {
				
				JSONArray array = infos.optJSONArray("items");
				
				if (array!= null) {
				
					int size = array.length();
					if(size > 0) {
						for(int i =0; i<size; ++i) {
							
							ZdmItemInfo zdm = new ZdmItemInfo();
							JSONObject itemObj = array.optJSONObject(i);
		
							if(itemObj.has("zcid")) {
								zdm.setZcid(itemObj.optString("zcid"));
							}
							if(itemObj.has("url")) {
								// The link is WCC_URL, a slash, the relative url, then the client
								// parameters from RemoteServer.getUrlParams. The share link below
								// gets the same prefix but no parameters.
								zdm.setUrl(WccConstant.WCC_URL + "/" + itemObj.optString("url") +RemoteServer.getUrlParams(context));
							}
							if(itemObj.has("shareurl")) {
								zdm.setShareUrl(WccConstant.WCC_URL + "/" + itemObj.optString("shareurl"));
							}
							if(itemObj.has("title")) {
								zdm.setTitle(itemObj.optString("title"));
							}
							if(itemObj.has("subtitle")) {
								zdm.setSubTitle(itemObj.optString("subtitle"));
							}
							if(itemObj.has("source")) {
								zdm.setSource(itemObj.optString("source"));
							}
	
							if(itemObj.has("pubdate")) {
								
								String timevalue = itemObj.optString("pubdate");
								// pubdate is split on single spaces. Two parts such as "A B" give
								// PubDate A and TimeHM B, and one part goes to TimeHM alone. Three
								// or more parts, for example from a double space, set neither
								// field.
								String[] temps=timevalue.split(" ");
								if (temps.length==1){
									zdm.setTimeHM(temps[0]);
								}
								if (temps.length==2){
									zdm.setPubDate(temps[0]);
									zdm.setTimeHM(temps[1]);
								}

							}
	
							if(itemObj.has("icon")) {
								String imagePath = itemObj.optString("icon");
								zdm.setImageUrl(imagePath,1,true);
							}
							zdmList.add(zdm);
							
						}
					}
				
				}
			}

			// A ZdmColumns is always built and attached, even without a columns key; in that case
			// its column list is empty.
			ZdmColumns zdmColumn=new ZdmColumns();

			if (infos.has("mycolumn")){
				zdmColumn.setMyColumnTitle(infos.optString("mycolumn"));
			}
			List<ZdmColumns.Columns> columnList = new ArrayList<ZdmColumns.Columns>();
			zdmColumn.setColumnList(columnList);

			if (infos.has("columns")){
				JSONArray array = infos.optJSONArray("columns");
				if (array!= null) {
					int size = array.length();
					if(size > 0) {
						for(int i =0; i<size; ++i) {
							// Columns and Channel are inner classes, so they are created through
							// the zdmColumn instance that owns them.
							ZdmColumns.Columns columns =zdmColumn.new Columns();

							JSONObject itemObj = array.optJSONObject(i);
							if (itemObj.has("title")){
								columns.setTitle(itemObj.optString("title"));
							}
							if (itemObj.has("type")){
								columns.setType(itemObj.optString("type"));
							}

							if (itemObj.has("list")){
								List<ZdmColumns.Channel> cList = new ArrayList<ZdmColumns.Channel>();

								JSONArray array1=itemObj.optJSONArray("list");
								if (array1 != null){
									int size1=array1.length();
									if (size1 > 0){
										for (int j=0;j<size1;j++){
											ZdmColumns.Channel channel=zdmColumn.new Channel();
											JSONObject itemObj1=array1.optJSONObject(j);
											if (itemObj1.has("ctitle")){
												channel.setChannelName(itemObj1.optString("ctitle"));
											}if (itemObj1.has("cid")){
												channel.setChannelId(itemObj1.optString("cid"));
											}
											cList.add(channel);
										}
										// The channel list is attached only when list has at least
										// one entry; otherwise that column keeps whatever channel
										// list it starts with.
										columns.setChannelList(cList);
									}
								}
							}
							columnList.add(columns);
						}
					}
				}
			}
			listSheet.setZdmColumns(zdmColumn);
		}catch(Exception e){
			return false;
		}

		return true;

	}
}
