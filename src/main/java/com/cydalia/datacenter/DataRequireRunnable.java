/*
 * Runs one data request on a worker thread, chosen by an integer data type, and reports back
 * through an Android Handler. The caller passes its named arguments in a WccMapCache. run sends
 * TabChanged first, then reads the arguments and either calls a DataProvider getter, calls a
 * RemoteServer method, or runs an agent. It adds any returned value to results after the map key,
 * then frees the arguments. Last it sends SearchFinished with the results, followed by
 * PageChanged. runs lets callers check ahead of time whether a data type has a case here.
 */
package com.cydalia.datacenter;

import android.content.Context;
import android.os.Handler;

import com.cydalia.horoscope.Horoscope;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccMapCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataRequireRunnable implements Runnable {

	Handler mhandler;
	Context mcontext;
	/**
	 * Holds the MapKey first when arguments were given, then at most one result from the switch.
	 * The list is never cleared, so running the same instance again would send the earlier entries
	 * too.
	 */
	List<Object> results = new ArrayList<Object>();
	boolean hasResult = false;
	WccMapCache mapArgs;
	int datatype;
	Object[] args;
	
	/** The data types of run's cases: a request sent as a WccMapCache with one of them is this layer's. */
	private static final List<Integer> DATATYPES = Arrays.asList(0, 1, 2, 4, 5, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18,
			19, 20, 21, 22, 23, 24, 25, 26, 40, 41, 42, 43, 51, 52, 53, 54, 55, 56, 100, 101, 103, 104, 105, 106, 107, 108, 109);

	/**
	 * Linear search over the 44 listed values. For example, runs(20) is true, while runs(3) and
	 * runs(102) are false because neither value has a case.
	 */
	public static boolean runs(int datatype) {
		return DATATYPES.contains(datatype);
	}

	public DataRequireRunnable(Context mcontext, Handler mhandler,
			int datatype, WccMapCache mapArgs) {
		super();
		this.mcontext = mcontext;
		this.mhandler = mhandler;
		this.datatype = datatype;
		this.mapArgs = mapArgs;
	}

	@Override
	public void run() {
		try {
			String agentKey = null;
			if(mapArgs != null) {
				// The agent cases use this key to look up their agent. It is also sent back to the
				// caller as the first entry in results.
				agentKey = (String)mapArgs.get("MapKey");
				results.add(agentKey);
			}

			// Sent before any work, with the data type as the first argument. The handler hears
			// about the request even if the work then throws.
			HardWare.sendMessage(mhandler, MessageConstant.TabChanged, datatype, 0);
			DataProvider cp = DataProvider.getInstance(mcontext); 
			// A data type with no case here adds nothing. SearchFinished is still sent with only
			// the key, if there is one.
			switch(datatype) {
			case 0:
				if(mapArgs != null) {
					// Casting a missing "isLoadLocal" to Boolean and unboxing it throws
					// NullPointerException. The catch below still reports the results gathered so
					// far.
					ScansInfo rets = cp.getNewScansInfo((Boolean)mapArgs.get("isLoadLocal"));
					results.add(rets);
					// The arguments are freed only after every value has been read from them. This
					// pattern repeats in each case.
					mapArgs.freeAll();
				}
				break;
			case 1:
				if( mapArgs != null ) {
					RanksInfo rets = cp.getRanksInfo((Boolean)mapArgs.get("isLoadLocal"));
					results.add(rets);
					mapArgs.freeAll();
				}
				break;
			case 2:
				if( mapArgs != null ) {
					// This getter takes no arguments, but the case still runs only when mapArgs is
					// non-null. The same holds for cases 4, 15, 55 and 108.
					TrendsInfo rets = cp.getTrendsInfo();
					results.add(rets);
					mapArgs.freeAll();
				}
				break;
			case 4:
				if( mapArgs != null ) {
					HotKeyInfo rets = cp.getHotKeyInfo();
					results.add(rets);
					mapArgs.freeAll();
				}
				break;
			case 5:
				if( mapArgs != null ) {
					BarcodeInfo rets = cp.getBarcodeInfo((String)mapArgs.get("Barcode"),
							(String)mapArgs.get("Format"),
							(String)mapArgs.get("Pkid"),
							(Integer)mapArgs.get("Action"));
					results.add(rets);
					mapArgs.freeAll();				
				}
				break;

			case 7:
				if( mapArgs != null ) {
					List<MallGroupInfo> rets = cp.getMalls((String)mapArgs.get("CityId"),
							(String)mapArgs.get("Pkid"));
					results.add(rets);
					mapArgs.freeAll();	
				}
				break;
			case 8:
				// The only case that runs without mapArgs.
				results.add(cp.getCategorySheet());
				break;
			case 9:
				if( mapArgs != null ) {
					Boolean rets = cp.getCommodityDetail((CommodityInfo)mapArgs.get("Commodity"),
							(Integer)mapArgs.get("Action"));
					results.add(rets);
					mapArgs.freeAll();	
				}
				break;
			case 10:
				if( mapArgs != null ) {
					// In the agent cases the agent is looked up by MapKey, given an action value,
					// and run with the argument map itself. Nothing is added to results, so the
					// handler receives only the key.
					CommoditySheetAgent agent = cp.getCommoditySheetAgent(agentKey);
					agent.setAction(19);
					agent.Execute(mcontext, mapArgs);
					mapArgs.freeAll();	
				}
				break;
			case 11:
				if( mapArgs != null ) {
					MedicineSheetAgent agent = cp.getMedicineSheetAgent(agentKey);
					agent.setAction(19);
					agent.Execute(mcontext, mapArgs);
					mapArgs.freeAll();	
				}
				break;
			case 12:
				if( mapArgs != null ) {
					AgriProductSheetAgent agent = cp.getAgriProductSheetAgent(agentKey);
					agent.setAction(19);
					agent.Execute(mcontext, mapArgs);
					mapArgs.freeAll();	
				}
				break;
			case 13:
				if( mapArgs != null ) {
					AntifakeSheetAgent agent = cp.getAntifakeSheetAgent(agentKey);
					agent.setAction(3);
					agent.Execute(mcontext, mapArgs);
					mapArgs.freeAll();	
				}
				break;
			case 14:
				if( mapArgs != null ) {
					RMBAgent agent = cp.getRMBAgent(agentKey);
					agent.setAction(1);
					agent.Execute(mcontext, mapArgs);
					mapArgs.freeAll();	
				}
				break;	
			case 15:
				if( mapArgs != null ) {
					AgriMarketsSheet rets = cp.getAgriMarketlist();
					results.add(rets);
					mapArgs.freeAll();	
				}
				break;					
			case 16:
				if( mapArgs != null ) {
					// The commit result is discarded, so this case reports only the key.
					RemoteServer.commitRMBScan(mcontext,(String)mapArgs.get("Id"),
							(String)mapArgs.get("FaceValue"),
							(Boolean)mapArgs.get("IsFake"), -1);
					mapArgs.freeAll();	
				}
				break;
			case 17:
				if( mapArgs != null ) {
					String rets[] = RemoteServer.commitComments(mcontext, 
							(Integer)mapArgs.get("Type"),
							(String)mapArgs.get("Id"),
							(String)mapArgs.get("Comments"),
							(String)mapArgs.get("Points"),
							(Boolean)mapArgs.get("HasAudio"),
							(String)mapArgs.get("FilePath"),
							(String)mapArgs.get("Duration"),
							(String)mapArgs.get("MD5"));
					
					results.add(rets);
					mapArgs.freeAll();	
				}
				break;
			case 18:
				if( mapArgs != null ) {
					String rets[] = RemoteServer.commitAudio(mcontext,
							(Integer)mapArgs.get("Type"),
							(String)mapArgs.get("FilePath"),
							(String)mapArgs.get("AudioName"),
							(String)mapArgs.get("Duration"),
							(String)mapArgs.get("MD5"));
					
					results.add(rets);
					mapArgs.freeAll();	
				}
				break;
			case 19:
				if( mapArgs != null ) {
					String rets = RemoteServer.commitCommodityCollect(mcontext,
							(String)mapArgs.get("Pkid"),
							(Boolean)mapArgs.get("Kept"));
					results.add(rets);
					mapArgs.freeAll();	
				}
				break;
			case 20:
				if( mapArgs != null ) {
					CityCouponAgent agent = cp.getCityCouponAgent(agentKey);
					agent.setAction(13);
					agent.Execute(mcontext, mapArgs);
					mapArgs.freeAll();	
				}
				break;
			case 21:
				if( mapArgs != null ) {
					ExpressInfo rets = cp.getExpressInfo(
							(String)mapArgs.get("ExpressCode"), 
							(String)mapArgs.get("Format"),
							(String)mapArgs.get("CheckCode"),
							(String)mapArgs.get("ExName"));
					results.add(rets);
					mapArgs.freeAll();
				}
				break;
			case 22:
				if(mapArgs != null) {
					NearbysInfo rets = cp.getNearbysInfo(
							(String)mapArgs.get("Barcode"),
							(String)mapArgs.get("Pkid"),
							(String)mapArgs.get("Lat"),
							(String)mapArgs.get("Lng"));
					results.add(rets);
					mapArgs.freeAll();
				}
				break;
			case 23:
				if(mapArgs != null) {
					Horoscope rets = cp.getHoroscope(
							(String)mapArgs.get("EventName"), 
							(String)mapArgs.get("Barcode"));
					results.add(rets);
					mapArgs.freeAll();
				}
				break;
			case 24:
				if(mapArgs != null) {
					String rets[] = RemoteServer.commitLuckyAction(mcontext,
							(String)mapArgs.get("LuckyId"),
							(String)mapArgs.get("LuckyEventName"),
							(String)mapArgs.get("LuckyKey"),
							(String)mapArgs.get("Consignee"),
							(String)mapArgs.get("Addr"),
							(String)mapArgs.get("Phone"));
					results.add(rets);
					mapArgs.freeAll();
				}
				break;
			case 25:
				if(mapArgs != null) {
					// Cases 25 and 26 only trigger updates and add no result.
					cp.updateExpressCompany();
					mapArgs.freeAll();
				}
				break;
			case 26:
				if(mapArgs != null) {
					cp.updateCityInfos();
					mapArgs.freeAll();
				}
				break;
			case 40:
				if( mapArgs != null ) {
					ExAntifakeAgent agent = cp.getExAntifakeAgent(agentKey);
					agent.setAction(1);
					agent.Execute(mcontext, mapArgs);
					mapArgs.freeAll();	
				}
				break;
			case 41:
				if( mapArgs != null ) {
					WccDictionaryAgent agent = cp.getWccDictionaryAgent(agentKey);
					agent.setAction(1);
					agent.Execute(mcontext, mapArgs);
					mapArgs.freeAll();	
				}
				break;
			case 42:
				if( mapArgs != null ) {
					TopicSheetAgent agent = cp.getTopicSheetAgent(agentKey);
					agent.setAction(3);
					agent.Execute(mcontext, mapArgs);
					mapArgs.freeAll();	
				}
				break;
			case 43:
				if( mapArgs != null ) {
					// Unlike the agent cases, this one reads its agent key from the "AgentKey"
					// entry, not from MapKey.
					TopicInfo rets= cp.getTopicInfo(
							(String)mapArgs.get("AgentKey"),
							(String)mapArgs.get("TopicId"));
					results.add(rets);
					mapArgs.freeAll();	
				}
				break;
			// The order of case labels does not matter in a switch, so 52 coming before 51 changes
			// nothing.
			case 52:
				if( mapArgs != null ) {
					ExposureAgent agent = cp.getExposureAgent(agentKey);
					agent.setAction(3);
					agent.Execute(mcontext, mapArgs);
					mapArgs.freeAll();	
				}
				break;
			case 51:
				if( mapArgs != null ) {
					CommodityInfo rets = cp.getExposureInfo((String)mapArgs.get("ExposureId"));
					results.add(rets);
					mapArgs.freeAll();	
				}
				break;
			case 53:
				if( mapArgs != null ) {
					CommentsAgent agent = cp.getCommentsAgent(agentKey);
					agent.setAction(3);
					agent.Execute(mcontext, mapArgs);
					mapArgs.freeAll();	
				}
				break;
			case 54:
				if( mapArgs != null ) {
					UserAwardInfoAgent agent = cp.getUserAwardInfoAgent(agentKey);
					agent.setAction(3);
					agent.Execute(mcontext, mapArgs);
					mapArgs.freeAll();	
				}
				break;
			case 55:
				if( mapArgs != null ) {
					SoftWareCenter rets = cp.getSoftWareCenter();
					results.add(rets);
					mapArgs.freeAll();	
				}
				break;
			case 56:
				if( mapArgs != null ) {
					ExchangeAgent agent = cp.getExchangeAgent(agentKey);
					agent.setAction(3);
					agent.Execute(mcontext, mapArgs);
					mapArgs.freeAll();	
				}
				break;

			case 100:
				if( mapArgs != null ) {
					// The third argument is always the fixed string "wcc".
					String agents[] = cp.UserLogin(
							(String)mapArgs.get("UserName"),
							(String)mapArgs.get("PassWord"),
							"wcc");
					results.add(agents);
					mapArgs.freeAll();
				}
				break;

			case 101:
				if( mapArgs != null ) {
					String ret[] = RemoteServer.commitUserRegister(mcontext,
							(Integer)mapArgs.get("Type"),
							(Integer)mapArgs.get("Step"),
							(String)mapArgs.get("UserName"),
							(String)mapArgs.get("PassWord"),
							(String)mapArgs.get("AuthCode"));
					results.add(ret);
					mapArgs.freeAll();
				}
				break;
				
			case 103:
				if( mapArgs != null ) {
					UserInfo ret = cp.getUserInfo(
							(String)mapArgs.get("UserID"),
							null);
					results.add(ret);
					mapArgs.freeAll();
				}
				break;

			case 104:
				if( mapArgs != null ) {
					UserActiveInfo ret = 
						cp.getUserActiveInfo(
							(String)mapArgs.get("UserID"),
							(String)mapArgs.get("TimeStamp"),
							false);
					results.add(ret);
					mapArgs.freeAll();
				}
				break;
				
			case 105:
				if( mapArgs != null ) {
					String ret = 
						RemoteServer.commitUserFollow(
							mcontext,
							(String)mapArgs.get("UserID"),
							(Boolean)mapArgs.get("Followed"));
					results.add(ret);
					mapArgs.freeAll();
				}
				break;

			case 106:
				if( mapArgs != null ) {
					UserInfo ret = cp.getUserClaimAndCollectInfo(
							(String)mapArgs.get("UserID"));
					results.add(ret);
					mapArgs.freeAll();
				}
				break;

			case 107:
				if( mapArgs != null ) {
					String ret = 
						RemoteServer.commitUserInfoChange(mcontext,
							(UserDetailInfo)mapArgs.get("DetailInfo"),
							(String)mapArgs.get("NewPwd"));
					results.add(ret);
					mapArgs.freeAll();
				}
				break;
			case 108:
				if( mapArgs != null ) {
					String[] ret = RemoteServer.getUserPoint(mcontext);
					results.add(ret);
					mapArgs.freeAll();
				}
				break;
				
			case 109:
				if( mapArgs != null ) {
					String[] ret = RemoteServer.getUserAuthCode(mcontext,
							(Integer)mapArgs.get("Type"),
							(String)mapArgs.get("UserName"));
					results.add(ret);
					mapArgs.freeAll();
				}
				break;
			}
			// If the thread was interrupted, both reply messages are skipped and the collected
			// results are dropped.
			if(!Thread.currentThread().isInterrupted()) {
				HardWare.sendMessage(mhandler, MessageConstant.SearchFinished, datatype, 0, results);
				HardWare.sendMessage(mhandler, MessageConstant.PageChanged, datatype, 0);
			}
			// Drops the handler reference after reporting, so this runnable holds no reference to
			// it once run ends.
			mhandler = null;
		}catch (Exception e) {
			e.printStackTrace();
			if(!Thread.currentThread().isInterrupted()) {
				HardWare.sendMessage(mhandler, MessageConstant.SearchFinished, datatype, 0, results);
				HardWare.sendMessage(mhandler, MessageConstant.PageChanged, datatype, 0);
			}
			mhandler = null;
		}
	}

}
