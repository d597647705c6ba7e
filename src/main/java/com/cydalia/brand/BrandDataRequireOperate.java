/*
 * Runs one brand data request on a background AsyncTask and reports back to the caller's Handler.
 * datatype selects the switch case, and mapArgs carries that case's inputs under fixed keys. The
 * order of work is: TabChanged, the case's work, then SearchFinished carrying the results list
 * plus PageChanged, unless the task was cancelled. Each case with arguments clears mapArgs once it
 * has read them.
 */
package com.cydalia.brand;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.cydalia.datacenter.DataRequire;
import com.cydalia.datacenter.StoreInfo;
import com.cydalia.mart.PosterDetailInfo;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccMapCache;

import java.util.ArrayList;
import java.util.List;

public class BrandDataRequireOperate implements DataRequire {
		
	Context mcontext = null;
	Handler mhandler = null;
	int datatype = 0;
	WccMapCache mapArgs = null;
	/**
	 * Posted as the SearchFinished payload. When mapArgs is non-null, the first element is the
	 * MapKey and the case's result follows it.
	 */
	List<Object> results = new ArrayList<Object>(); 
	
	public BrandDataRequireOperate(Context context, Handler handler, int dataType, WccMapCache mapArgs ) {
		this.mcontext = context;
		this.mhandler = handler;
		this.datatype = dataType;
		this.mapArgs = mapArgs;
	}
	
	public void requireOperate(AsyncTask<Object, Object, Object> asyncTask) {
		
		try {
			String mapkey = null; 
			if(mapArgs != null) {
				mapkey = (String)mapArgs.get("MapKey");
				// The key is added even when the case adds nothing, so receivers can tell which
				// request finished.
				results.add(mapkey);
			}

			// Sent before any work starts, so the receiver learns a request is under way before
			// the slow provider or server calls.
			HardWare.sendMessage(mhandler, MessageConstant.TabChanged, datatype, 0);
			BrandDataProvider dp = BrandDataProvider.getInstance(mcontext);

			switch(datatype) {
				case WccBrandAgent.DataType.BrandCity: //清空品牌城市列表
					if(mapArgs != null) {
						// This case and MallCity only empty the provider's cached list and add no
						// result; the list is presumably refilled on the next access.
						dp.getBrandCitys(mcontext).clear();
						mapArgs.clear();
					}
					break;
					
				case WccBrandAgent.DataType.MallCity: //清空商场城市列表
					if(mapArgs != null) {
						dp.getMallCitys(mcontext).clear();
						mapArgs.clear();
					}
					break;
					
				case WccBrandAgent.DataType.PearlSuppliers: //珍品供货商
					if(mapArgs != null) {
						List<StoreInfo> results2 = dp.getPearlSuppliers(mcontext, (Integer)mapArgs.get("BrandType"),(String)mapArgs.get("PearlId"));
						results.add(results2);
						mapArgs.clear();
					}			
					break;
					
				case WccBrandAgent.DataType.PosterDetail: //获取推荐信息详情
					if (mapArgs != null) {
						PosterDetailInfo posterDetail = (PosterDetailInfo)mapArgs.get("Poster");
						Boolean result = dp.getPosterDetail(mcontext, posterDetail);
						results.add(result);
						mapArgs.clear();
					}
					break;
					
				case WccBrandAgent.DataType.BrandLandMark: //获取地标列表
					if (mapArgs != null) {
						dp.loadLandMarks(mcontext, (String)mapArgs.get("CityId"));
						mapArgs.clear();
					}
					break;
					
				case WccBrandAgent.DataType.BrandCates: //获取品牌大全分类标签
					if (mapArgs != null) {
						BrandCates brandcates = dp.loadBrandCates(mcontext, (String)mapArgs.get("CityId"));
						results.add(brandcates);
						mapArgs.clear();
					}
					break;
					
				case WccBrandAgent.DataType.BrandCoupon: //获取品牌优惠券详情
					if (mapArgs != null) {
						BrandCouponInfo cpInfo = (BrandCouponInfo)mapArgs.get("CouponInfo");
						Boolean result = dp.getBrandCoupon(mcontext, (String)mapArgs.get("CouponId"), cpInfo);
						results.add(result);
						mapArgs.clear();
					}
					break;
					
				case WccBrandAgent.DataType.BrandCouponSMS: //提交优惠券和手机号
					if (mapArgs != null) {
						String[] ret = BrandRemoteServer.commitCouponAndPhone(mcontext, (String)mapArgs.get("CouponId"), (String)mapArgs.get("Phone"));
						results.add(ret);
						mapArgs.clear();
					}
					break;
						
				case WccBrandAgent.DataType.BrandFollow: //提交关注品牌
					if (mapArgs != null) {
						String ret[] = BrandRemoteServer.commitFollow(mcontext, (String)mapArgs.get("Id"), (Integer)mapArgs.get("BrandType"), (Boolean)mapArgs.get("Followed"));
						results.add(ret);
						mapArgs.clear();
					}
					break;
						
				case WccBrandAgent.DataType.BrandFollowNews: //更新关注信息
					if (mapArgs != null) {
						dp.updateFollowNews(mcontext);
						// Unlike the other cases, this signals the separate "Callback" handler
						// taken from mapArgs, not mhandler, and adds nothing to results.
						HardWare.sendMessage((Handler)mapArgs.get("Callback"), 16711708);
						mapArgs.clear();
					}
					break;
					
				case WccBrandAgent.DataType.PearlBase: //获取珍品基本信息
					if (mapArgs != null) {
						PearlBaseInfo pearl = dp.getPearlBase(mcontext, (Integer)mapArgs.get("BrandType"), (PearlBaseInfo)mapArgs.get("Pearl"));
						results.add(pearl);
						mapArgs.clear();
					}
					break;
					
				case WccBrandAgent.DataType.PearlDetail: //获取珍品详情
					if (mapArgs != null) {
						PearlDetailInfo pearldetail = (PearlDetailInfo)mapArgs.get("PearlDetail");
						Boolean result = dp.getPearlDetail(mcontext, (String)mapArgs.get("PearlId"), pearldetail);
						results.add(result);
						mapArgs.clear();
					}
					break;
						
				case WccBrandAgent.DataType.Exhibitions: //获取展厅
					if (mapArgs != null) {
						// The agent is run with mapArgs before the clear, so it still sees every
						// argument; HallType is read again afterwards to tag the result.
						ExhibitionHallAgent agent = dp.getExhibitionHallAgent(mapkey,(Integer)mapArgs.get("HallType"));
						agent.setAction(7);
						agent.Execute(mcontext, mapArgs);
						results.add((Integer)mapArgs.get("HallType"));
						mapArgs.clear();
					}
					break;
						
				case WccBrandAgent.DataType.Brand: //获取品牌
					if (mapArgs != null) {
						// The agent is looked up by mapkey, so a null mapArgs, and therefore a
						// null key, skips this case completely.
						BrandInfoAgent agent = dp.getBrandInfoAgent(mapkey);
						agent.setAction(3);
						agent.Execute(mcontext, mapArgs);
						results.add(mapkey);
						mapArgs.clear();
					}
					break;
					
				// Unknown types still get the usual messages, with results holding at most the
				// MapKey.
				default:
					break;
			}
			
			// A cancelled task sends no completion messages, so its handler gets no late results.
			if (!asyncTask.isCancelled() ) {

				HardWare.sendMessage(mhandler, MessageConstant.SearchFinished, datatype, 0, results);
				HardWare.sendMessage(mhandler, MessageConstant.PageChanged, datatype, 0);
			} 
			
			// Dropping the handler reference after reporting keeps this operation from holding the
			// caller's Handler, and through it the caller.
			mhandler = null;

		} catch (Exception e) {
			e.printStackTrace();
			// The failure path sends PageChanged before SearchFinished, the reverse of the normal
			// order. results may hold only the MapKey or nothing.
			if (!asyncTask.isCancelled()) {
				HardWare.sendMessage(mhandler, MessageConstant.PageChanged, datatype, 0);
				HardWare.sendMessage(mhandler, MessageConstant.SearchFinished, datatype, 0, results);
			} 

			mhandler = null;
		}

	}

}
