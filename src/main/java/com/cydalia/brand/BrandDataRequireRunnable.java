/*
 * Runs one brand data request off the UI thread, chosen by the datatype code, and reports progress
 * and results to a Handler. It first records the "MapKey" argument, sends TabChanged, then
 * dispatches on datatype: each case reads typed values from the WccMapCache, calls
 * BrandDataProvider, an agent or BrandRemoteServer, appends any outcome to results, and calls
 * freeAll. Afterwards it sends SearchFinished with the results list and then PageChanged, unless
 * the thread was interrupted; an exception sends the same two messages in the opposite order with
 * whatever was collected. Every case does nothing when the argument map is null.
 */
package com.cydalia.brand;

import android.content.Context;
import android.os.Handler;

import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccMapCache;

import java.util.ArrayList;
import java.util.List;

public class BrandDataRequireRunnable implements Runnable {

	Context mcontext;
	Handler mhandler;
	int datatype;
	
	WccMapCache mapArgs; 
	/**
	 * Read by position: index 0 is MapKey when arguments were given, followed by the case's own
	 * outcome, e.g. [MapKey, Boolean] for 11003.
	 */
	List<Object> results = new ArrayList<Object>();
	
	public BrandDataRequireRunnable(Context context, Handler handler, int dataType, WccMapCache args){
		mcontext = context ;
		mhandler = handler;
		datatype = dataType;
		mapArgs = args;
	}
	
	public void run() {
		try{
			String MapKey = null;
 
			if(mapArgs != null){
				MapKey = (String)mapArgs.get("MapKey");
				
				// With no argument map, results stays empty and only the three messages are sent.
				results.add(MapKey);
			}
			
			
			// Sent before any work, with the request code as its first argument, so the receiver
			// knows which request is starting.
			HardWare.sendMessage(mhandler, MessageConstant.TabChanged, datatype, 0);
			BrandDataProvider dataProvider = BrandDataProvider.getInstance(mcontext);
			switch(datatype){
			case 11001:  
				if(mapArgs != null){
					// HallType is read before freeAll below; every case reads all of its values
					// before freeing the map.
					ExhibitionHallAgent exhibitionHallAgent = dataProvider.getExhibitionHallAgent(MapKey, (Integer)mapArgs.get("HallType"));
					exhibitionHallAgent.setAction(7);
					exhibitionHallAgent.Execute(this.mcontext, this.mapArgs);
					// Gives [MapKey, HallType], since the agent call itself adds nothing here.
					results.add(mapArgs.get("HallType"));
					mapArgs.freeAll();
				}				
				break;
			case 11002:
				if(mapArgs != null){
					BrandInfoAgent brandInfoAgent = dataProvider.getBrandInfoAgent(MapKey);
					brandInfoAgent.setAction(3); 
					brandInfoAgent.Execute(mcontext,  mapArgs);
					mapArgs.freeAll();
				}
				break;
			case 11003:
				if(mapArgs != null){
					// The caller's PearlDetailInfo object is passed in with the id, and only the
					// Boolean outcome is added to results.
					Boolean ok = dataProvider.getPearlDetail(this.mcontext, (String)mapArgs.get("PearlId"), (PearlDetailInfo)mapArgs.get("PearlDetail"));
					results.add(ok);
					mapArgs.freeAll();
				}
				break;
			case 11004: 
				if(mapArgs != null){
					String[] r = BrandRemoteServer.commitFollow(this.mcontext, 
							(String)mapArgs.get("Id"), 
							(Integer)mapArgs.get("BrandType"),
							(Boolean)mapArgs.get("Followed"));
					
					// Adds the String[] returned by the server as the second entry.
					results.add(r);
					
					mapArgs.freeAll();
				}
				break;
			case 11005:  
				if(mapArgs != null){
					// Adds nothing, so results holds only MapKey.
					dataProvider.loadLandMarks(this.mcontext, (String)mapArgs.get("CityId"));
					mapArgs.freeAll();
				}
				break;
			case 11006:  
				if(mapArgs != null){
					dataProvider.updateFollowNews(this.mcontext);
					// Notifies the separate handler passed as "Callback", not mhandler, once the
					// update call returns.
					HardWare.sendMessage((Handler)mapArgs.get("Callback"), 16711708);
					mapArgs.freeAll();
				}
				break;
			case 11007:
				if(mapArgs != null){
					String cityId = (String)mapArgs.get("CityId");
					BrandCates cates = dataProvider.loadBrandCates(this.mcontext, cityId);
					results.add(cates);
					mapArgs.freeAll();
				}				
				break;
			case 11008:
				if(mapArgs != null){
					Boolean ok = dataProvider.getBrandCoupon(mcontext, (String)mapArgs.get("CouponId"), (BrandCouponInfo)mapArgs.get("CouponInfo"));
					results.add(ok);
					mapArgs.freeAll();
				}
				break;
			case 11009:  
				if(mapArgs != null){
					String[] r = BrandRemoteServer.commitCouponAndPhone(this.mcontext, (String)mapArgs.get("CouponId"), (String)mapArgs.get("Phone"));
					results.add(r);
					mapArgs.freeAll();
				}
				break;
			case 11010:
				if(mapArgs != null){
					List<BrandStore> stores = dataProvider.getNearbyStores(this.mcontext, 
							(String)mapArgs.get("Lat"), (String)mapArgs.get("Lng"), 
							(String)mapArgs.get("SearchKey"), (String)mapArgs.get("Distance"));
					results.add(stores);
					mapArgs.freeAll();
				}
				break;
				
			case 11011:
				if(mapArgs != null){
					// 清空缓存的品牌城市列表
					dataProvider.getBrandCitys(this.mcontext).clear();
					mapArgs.freeAll();
				}
				break;
				
			case 11012:
				if(mapArgs != null){
					dataProvider.getMallCitys(this.mcontext).clear();
					mapArgs.freeAll();
				} 
				break;
			case 11013:
				if(mapArgs != null){
					PearlBaseInfo pearlBaseInfo = dataProvider.getPearlBase(mcontext, (Integer)mapArgs.get("BrandType"), (PearlBaseInfo)mapArgs.get("Pearl"));
					results.add(pearlBaseInfo);
					mapArgs.freeAll();
				}
				break;
			case 11014:
				if(mapArgs != null){
					Boolean ok = dataProvider.getPosterDetail(mcontext, (PosterDetailInfo)mapArgs.get("Poster"));
					results.add(ok);
					mapArgs.freeAll();
				}
				break;
			case 11015:
				if(mapArgs != null){
					BrandStore store = dataProvider.getStoreDetailInfo(this.mcontext, (String)mapArgs.get("StoreId"), (BrandStore)mapArgs.get("StoreInfo"));
					results.add(store);
					mapArgs.freeAll();
				}
			default: ;
			}
			// An interrupted thread sends no completion messages, but still drops the handler
			// below.
			if(!Thread.currentThread().isInterrupted()){
				HardWare.sendMessage(mhandler, MessageConstant.SearchFinished, datatype, 0, results);
				HardWare.sendMessage(mhandler, MessageConstant.PageChanged, datatype, 0);
			}
			// Drops the handler reference so the runnable no longer holds it after finishing.
			mhandler = null;			
		}catch(Exception e){
			e.printStackTrace();
			// PageChanged goes out before SearchFinished here, and results may hold only the
			// entries added before the failure.
			if(!Thread.currentThread().isInterrupted()){
				HardWare.sendMessage(mhandler, MessageConstant.PageChanged, datatype, 0);
				HardWare.sendMessage(mhandler, MessageConstant.SearchFinished, datatype, 0, results);
			}
			mhandler = null;
		}
	}

}
