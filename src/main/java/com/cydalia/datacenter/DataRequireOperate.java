/*
 * Runs one numbered data request on a background task and reports the outcome to a UI handler. The
 * constructor keeps the context, handler, request number and argument map. requireOperate shows a
 * dialog message, then goes through one large switch on the number that calls DataProvider,
 * RemoteServer, agents or parsers with values read from the map, and gathers what they return in a
 * list. Most branches clear the caller's map once they have read it. Unless the task was
 * cancelled, the list goes out in a SearchFinished message followed by CLOSE_DIALOG, both after
 * success and after an exception, and the handler is then dropped.
 */
package com.cydalia.datacenter;

import com.alibaba.fastjson.JSONObject;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.cydalia.WccCrashHandler;
import com.cydalia.award.ExchangeCenterInfo;
import com.cydalia.award.SupplyInfo;
import com.cydalia.brand.BrandDataHelper;
import com.cydalia.card.CardInfo;
import com.cydalia.chat.ChatMessageInfo;
import com.cydalia.chat.OfflineMessageNumInfo;
import com.cydalia.chat.TabControlInfo;
import com.cydalia.express.ExpressFreightSheet;
import com.cydalia.franchiser.CraftInfo;
import com.cydalia.franchiser.FranchiserBaseInfo;
import com.cydalia.franchiser.FranchiserOriginInfo;
import com.cydalia.franchiser.FranchiserQualisInfo;
import com.cydalia.horoscope.Horoscope;
import com.cydalia.mart.ArticleInfo;
import com.cydalia.mart.BillInfo;
import com.cydalia.mart.PosterDetailInfo;
import com.cydalia.mart.PriceRankResult;
import com.cydalia.mart.ReportOfPrice;
import com.cydalia.shopping.Inventory;
import com.cydalia.shopping.PurchasAble;
import com.cydalia.shopping.ShoppingCart;
import com.cydalia.shopping.ShoppingOrder;
import com.cydalia.user.AttendanceBook;
import com.cydalia.user.ShoppingOrderSheet;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.RequestParams;
import com.cydalia.util.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * Each instance serves a single request. The fields hold its inputs and the reply state that
 * requireOperate builds while it runs.
 */
public class DataRequireOperate implements DataRequire{
	Context mcontext;
	Handler mhandler;
	/**
	 * The request number chosen by the caller. It selects the switch branch and is sent back as
	 * arg1 of every message this class posts, SHOW_DIALOG included.
	 */
	int datatype;
	/**
	 * The caller's argument map, kept by reference. Branches read typed values from it by string
	 * key, and most clear it afterwards, so the caller's own map ends up empty. When it is null,
	 * every branch skips its work except those for 30, 31 and 207 and the change message in 35.
	 */
	MapArgs mapArgs;
	
	/**
	 * Payload of the SearchFinished message. When the map is non-null, its first element is the
	 * MapKey value, which may itself be null. Each branch then appends at most one value, so a
	 * key-returning agent branch yields [key, key] and a direct call yields [key, result].
	 */
	List<Object> results=new ArrayList<Object>();
	boolean hasResult=false;
	/**
	 * Sent as arg2 of SearchFinished and CLOSE_DIALOG. It stays 0 unless a branch copies a type,
	 * row position or flag from the map into it.
	 */
	int msgArg2=0;
	
	/**
	 * Only stores its arguments, and no request runs until requireOperate. The map is assigned
	 * rather than copied, so the clear calls inside the switch empty the very map the caller
	 * passed in.
	 */
	public DataRequireOperate(Context context,Handler handler,int dataType,MapArgs args) {
		mcontext=context;
		mhandler=handler;
		datatype=dataType;
		mapArgs=args;	
	}
	
	Object[] args;
	
	/**
	 * Does all of its work synchronously on the calling thread; requireTask is only asked
	 * isCancelled once the switch is done. The order is: read MapKey, post SHOW_DIALOG, run the
	 * branch for datatype, then post the reply pair. An exception thrown inside a branch skips the
	 * rest of that branch but still sends the results gathered so far. Typical causes are a
	 * ClassCastException from a wrong-typed map value and a NullPointerException from unboxing a
	 * missing Integer.
	 */
	@Override
	public void requireOperate(AsyncTask<Object, Object, Object> requireTask) {
		try {
			// Stays null when there is no map. The agent branches can only run with a map, so they
			// never see this null from the missing-map path.
			String key=null;
			if(mapArgs!=null){
				// The cast assumes MapKey holds a String. A missing entry gives null, and that
				// null is still added as the first result.
				key=(String)mapArgs.get("MapKey");
				results.add(key);
			}
			// Posted before any blocking work, with datatype as arg1 and 0 as arg2. The matching
			// CLOSE_DIALOG at the end carries msgArg2 instead, which some branches change.
			HardWare.sendMessage(mhandler, MessageConstant.SHOW_DIALOG, datatype, 0);
			// Fetched once for each call and shared by every branch that needs it. A few branches
			// call static methods on DataProvider or RemoteServer directly instead.
			DataProvider dataprovider=DataProvider.getInstance(mcontext);
			// A number with no case falls straight out of the switch. The reply then holds only
			// the MapKey element, or is empty when the map is null.
			switch (datatype) {
				case 1:{
					if(mapArgs != null){
						// The agent pattern used by many branches: get the agent for this key from
						// DataProvider, set an action code, run Execute with the whole map, then
						// return the key rather than any data. The action codes 1, 3, 5, 7 and 19
						// are passed through as written; what each does is decided inside the
						// agents.
						WccAgent agent = dataprovider.getScanSheetAgent(key);
						agent.setAction(7);
						agent.Execute(mcontext, mapArgs);
						results.add(key);
						// Comes only after Execute and the results step have used the map.
						// Clearing it any earlier would hand the agent an empty map.
						mapArgs.clear();
					}
				}break;
				case 2:{
					if(mapArgs != null){
						WccAgent agent = dataprovider.getScanRankSheetAgent(key);
						agent.setAction(7);
						agent.Execute(mcontext, mapArgs);
						results.add(key);
						mapArgs.clear();
					}
				}break;
				case 3:{
					if(mapArgs != null){
						WccAgent agent = dataprovider.getPriceTrendAgent(key);
						agent.setAction(1);
						agent.Execute(mcontext, mapArgs);
						results.add(key);
						mapArgs.clear();
					}
				}break;
				case 4:{
					if(mapArgs != null){
						WccAgent agent = dataprovider.getPriceHistAgent(key);
						agent.setAction(1);
						agent.Execute(mcontext, mapArgs);
						results.add(key);
						mapArgs.clear();
					}
				}break;
				case 5:{
					if(mapArgs != null){
						// Type selects the object that gets filled: Type 2 passes a new
						// CompareResult, and any other value, including a missing one, passes a
						// plain BarcodeInfo. Because the check calls Integer.valueOf(2).equals, a
						// null Type simply compares false instead of throwing.
						BarcodeInfo result = dataprovider.getBarcodeInfo(Integer.valueOf(2).equals(mapArgs.get("Type")) ? new CompareResult() : new BarcodeInfo(), (String)mapArgs.get("Barcode"), (String)mapArgs.get("Format"), (String)mapArgs.get("Pkid"), (Integer)mapArgs.get("Action"), (String)mapArgs.get("ColorCode"));
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 7:{
					if(mapArgs != null){
						// None of the map's values are used here. The map only has to be non-null
						// for the version update to run and its result to be returned.
						VersionInfo result = dataprovider.updateVersionInfo();
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 9:{
					if(mapArgs != null){
						// Sends the product id and franchiser id. The detail object goes back as
						// the second result.
						CommodityDetailInfo result = dataprovider.getCommodityDetail((String)mapArgs.get("Pkid"), (String)mapArgs.get("FranchiserId"));
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 10:{
					if(mapArgs != null){
						// 10 and 11 both use action 19 but fetch different agents: the commodity
						// sheet agent here and the pearl sheet agent in the next branch.
						CommoditySheetAgent agent = dataprovider.getCommoditySheetAgent(key);
						agent.setAction(19);
						agent.Execute(mcontext, mapArgs);
						results.add(key);
						mapArgs.clear();
					}
				}break;
				case 11:{
					if(mapArgs != null){
						PearlSheetAgent agent = dataprovider.getPearlSheetAgent(key);
						agent.setAction(19);
						agent.Execute(mcontext, mapArgs);
						results.add(key);
						mapArgs.clear();
					}
				}break;
				case 12:{
					if(mapArgs != null){
						WccAgent agent = dataprovider.getSearchKeyAgent(key);
						agent.setAction(1);
						agent.Execute(mcontext, mapArgs);
						// Returns the search word from the map in place of the key. It must be
						// read before the clear on the next line.
						results.add((String)mapArgs.get("Keyword"));	
						mapArgs.clear();
					}
				}break;
				case 13:{
					if(mapArgs != null){
						AntifakeSheetAgent agent = dataprovider.getAntifakeSheetAgent(key);
						agent.setAction(7);
						agent.Execute(mcontext, mapArgs);
						results.add(key);	
						mapArgs.clear();
					}
				}break;
				case 17:{
					if(mapArgs != null){
						// The map supplies the comment text, the separate quality, on-time and
						// service points, the audio fields (HasAudio, FilePath, Duration, MD5) and
						// the CommentId and ReplyUserId. The String[] from RemoteServer goes back
						// unchanged.
						String[] result = RemoteServer.commitComments(mcontext, 
								(Integer)mapArgs.get("Type"),
								(String)mapArgs.get("Id"),
								(String)mapArgs.get("Comments"),
								(String)mapArgs.get("Points"),
								(String)mapArgs.get("qualityPoint"),
								(String)mapArgs.get("ontimePoint"),
								(String)mapArgs.get("servicePoint"),
								(Boolean)mapArgs.get("HasAudio"),
								(String)mapArgs.get("FilePath"),
								(String)mapArgs.get("Duration"),
								(String)mapArgs.get("MD5"),
								(String)mapArgs.get("CommentId"),
								(String)mapArgs.get("ReplyUserId")
								);
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 19:{
					if(mapArgs != null){
						// 19 and 20 read the same CityId and Pkid. They differ only in calling
						// getMallsOld or getMallsNew.
						List<MallGroupInfo> result = dataprovider.getMallsOld(
										(String)mapArgs.get("CityId"),
										(String)mapArgs.get("Pkid"));
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 20:{
					if(mapArgs != null){
						List<MallGroupInfo> result = dataprovider.getMallsNew(
								(String)mapArgs.get("CityId"),
								(String)mapArgs.get("Pkid"));
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 21:{
					if(mapArgs != null){
						String clickType = "";
						// ClickType is passed only when Validator accepts it. Otherwise the empty
						// string is sent, so getMallPrice never receives a null click type from
						// this branch.
						if(Validator.isEffective((String)mapArgs.get("ClickType"))){
							clickType = (String)mapArgs.get("ClickType");
						}
						MallGroupInfo result = dataprovider.getMallPrice(
								(String)mapArgs.get("Pkid"),
								(String)mapArgs.get("MallId"),
								(String)mapArgs.get("CityId"),
								clickType);
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 22:{
					if(mapArgs != null){
						WccAgent agent = dataprovider.getNearbyPriceAgent(key);
						agent.setAction(3);
						agent.Execute(mcontext, mapArgs);
						results.add(key);
						mapArgs.clear();						
					}
				}break;
				case 23:{
					if(mapArgs != null){
						Horoscope result = dataprovider.getHoroscope((Integer)mapArgs.get("HoroscopeType"), (String)mapArgs.get("EventName"), (String)mapArgs.get("Barcode"));
						results.add(result);
						// The type is copied to arg2 after the result is added. If HoroscopeType
						// is missing, unboxing throws at this point and the catch path sends the
						// horoscope with arg2 still 0.
						msgArg2 = (Integer)mapArgs.get("HoroscopeType");
						mapArgs.clear();
					}
				}break;
				case 24:{
					if(mapArgs != null){
						// Sends the lucky event's id, name and key with the consignee, address and
						// phone. The server's String[] answer goes back as is.
						String[] result = RemoteServer.commitLuckyAction(mcontext, 
								(String)mapArgs.get("LuckyId"), 
								(String)mapArgs.get("LuckyEventName"), 
								(String)mapArgs.get("LuckyKey"), 
								(String)mapArgs.get("Consignee"), 
								(String)mapArgs.get("Addr"), 
								(String)mapArgs.get("Phone"));
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 25:{
					if(mapArgs != null){
						// Takes the same three lucky-event values as 24, without any delivery
						// details.
						String[] result = RemoteServer.ignoreLuckyEvent(mcontext, 
								(String)mapArgs.get("LuckyId"), 
								(String)mapArgs.get("LuckyEventName"), 
								(String)mapArgs.get("LuckyKey"));
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 27:{
					if(mapArgs != null){
						// The history type serves both as the argument and as arg2.
						ListPageAble result = dataprovider.getUserHistoryInfo((Integer)mapArgs.get("HistoryType"));
						// Set after the fetch but before the add. A missing HistoryType throws
						// here, so the fetched list never reaches the results.
						msgArg2 = (Integer)mapArgs.get("HistoryType");
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 28:{
					if(mapArgs != null){
						ExpressAgent agent = dataprovider.getExpressAgent(key);
						agent.setAction(5);
						agent.Execute(mcontext, mapArgs);
						// Unlike the key-returning agent branches, this one puts the agent's
						// current data into the results once Execute has returned.
						results.add(agent.getCurData());
						mapArgs.clear();
					}
				}break;
				case 29:{
					if(mapArgs != null){
						String result = RemoteServer.commitCommodityCollect(mcontext, 
								(String)mapArgs.get("Pkid"),
								(Boolean)mapArgs.get("Kept"));
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 30:{
					// Runs even without a map and adds nothing, so the reply holds at most the
					// MapKey element.
					dataprovider.getHomeAdvertisements();
				}break;
				case 31:{
					dataprovider.getMallCouponAdvertisements();
				}break;
				case 32:{
					if(mapArgs != null){
						String[] result = RemoteServer.commitNewCommodity(mcontext, 
								(ProductInfo)mapArgs.get("Product"), (Boolean)mapArgs.get("IsNew"));
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 34:{
					if(mapArgs != null){
						// Returns the Boolean from updateExpressInfo. The Express value must be an
						// ExpressInfo, or the cast throws.
						Boolean result = dataprovider.updateExpressInfo((ExpressInfo)mapArgs.get("Express"));
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 35:{
					if(mapArgs != null){
						ExtFuncConfigInfo result = dataprovider.updateExtFuncConfig();
						results.add(result);
						mapArgs.clear();
					}
					
					// Posted whether or not a map was given, and after the update call has
					// finished.
					HardWare.getInstance(mcontext).sendMessage(MessageConstant.ExtFuncConfigureChanged);
				}break;
				case 36:{
					if(mapArgs != null){
						// Only triggers the crash handler to send its earlier reports. Nothing is
						// added to the results.
						WccCrashHandler.getInstance().sendPreviousReportsToServer();
						mapArgs.clear();
					}					
				}break;
				case 39:{
					if(mapArgs != null){
						// 39, 40 and 272 only refresh data through DataProvider and return nothing
						// beyond the MapKey element.
						dataprovider.updateExpressCompany();
						mapArgs.clear();
					}
				}break;
				case 40:{
					if(mapArgs != null){
						dataprovider.updateCityInfos();
						mapArgs.clear();
					}
				}break;
				case 41:{
					if(mapArgs != null){
						// No result is added, so the reply carries just the MapKey element. 54 and
						// 139 behave the same way.
						ExAntifakeAgent agent = dataprovider.getExAntifakeAgent(key);
						agent.setAction(1);
						agent.Execute(mcontext, mapArgs);
						mapArgs.clear();
					}
				}break;
				// Cases 42 and 179 share one request path with the same agent and action.
				// the user's collected news (exposure topics): a topic sheet of its own type
				case 505:
					if(mapArgs != null){
						// Adds TopicSheetType 3 to the map and then falls into the shared branch
						// below, where Execute receives it along with the caller's values.
						mapArgs.put("TopicSheetType", 3);
					}
				case 42:
				case 179:{
					if(mapArgs != null){
						TopicSheetAgent agent = dataprovider.getTopicSheetAgent(key);
						agent.setAction(7);
						agent.Execute(mcontext, mapArgs);
						results.add(key);
						mapArgs.clear();
					}
				}break;
				case 43:{
					if(mapArgs != null){
						TopicInfo result = dataprovider.getTopicInfo((String)mapArgs.get("TopicId"),(String)mapArgs.get("From"));
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 51:{
					if(mapArgs != null){
						ExposureSheetAgent agent = dataprovider.getExposureSheetAgent(key);
						agent.setAction(3);
						agent.Execute(mcontext, mapArgs);
						results.add(key);
						mapArgs.clear();
					}
				}break;
				case 52:{
					if(mapArgs != null){
						ExposureInfo result = dataprovider.getExposureInfo((String)mapArgs.get("ExposureId"),(String)mapArgs.get("From"));
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 508:{
					// a comment with its replies, a page of them
					if(mapArgs!=null){
						PagedList<BehaviorInfo> replies = new PagedList<BehaviorInfo>();
						String json = RemoteServer.getCommentReplies(mcontext, (String)mapArgs.get("CommentId"), (String)mapArgs.get("PageNum"));
						// A null answer from the server leaves answer null. Every later step is
						// written to cope with that.
						JSONObject answer = json == null ? null : JSONObject.parseObject(json);
						// ok is true only when an answer was parsed, its errno is the string "0",
						// and the parser reports that it filled the page's list. The && chain
						// means the parser is skipped whenever errno is not "0".
						boolean ok = answer != null && "0".equals(answer.optString("errno"))
								&& CommentInfoParser.parser(mcontext, answer.optJSONArray("comments"), replies.getDatas());
						// For example, page 2 of pages 3 gives page number 2 and more to load.
						// Page 3 of 3 marks the end. With no answer at all, the page is 1 and it
						// is marked as the end.
						replies.setPageNum(answer == null ? 1 : answer.optInt("page", 1));
						replies.setNoMoreDatas(answer == null || answer.optInt("page", 1) >= answer.optInt("pages", 1));
						// The page goes back even when ok is false, wrapped together with the
						// negated flag.
						results.add(new DataResponse(replies, !ok));
						mapArgs.clear();
					}
				}break;
				case 53:{
					if(mapArgs != null){
						CommentsAgent agent = dataprovider.getCommentsAgent(key);
						agent.setAction(3);
						agent.Execute(mcontext, mapArgs);
						results.add(key);
						mapArgs.clear();
					}
				}break;
				case 54:{
					if(mapArgs != null){
						// Executes without adding a result, like 41.
						UserAwardInfoAgent agent = dataprovider.getUserAwardInfoAgent(key);
						agent.setAction(3);
						agent.Execute(mcontext, mapArgs);
						mapArgs.clear();
					}
				}break;
				case 55:{
					if(mapArgs != null){
						SoftWareCenter result = dataprovider.getSoftWareCenter();
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 56:{
					// the older exchange centre (ExchangeCenterView) asks under 56 too, with no poster
					if(mapArgs != null && mapArgs.get("Poster") == null){
						ExchangeAgent agent = dataprovider.getExchangeAgent(key);
						agent.setAction(3);
						agent.Execute(mcontext, mapArgs);
						results.add(key);
						mapArgs.clear();
					}else if(mapArgs != null){
						// With a Poster present, the branch fills that PosterDetailInfo for the
						// given CityId and returns the Boolean outcome instead of a key.
						Boolean result = dataprovider.getPosterDetail(mcontext,(PosterDetailInfo)mapArgs.get("Poster"), (String)mapArgs.get("CityId")); 
						results.add(result);
						mapArgs.clear();
					}
				}break;	
				case 77:{
					if(mapArgs != null){
						// The third argument is always the fixed string "wcc".
						String[] result = dataprovider.UserLogin((String)mapArgs.get("UserName"), (String)mapArgs.get("PassWord"),"wcc");
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 78:{
					if(mapArgs != null){
						String oldPhone="";
						// The old phone is sent only for Type 2 with Action 2. For example, Type 2
						// with Action 1 sends "". A missing Type or Action throws a
						// NullPointerException on unboxing.
						if((Integer)mapArgs.get("Type")==2 && (Integer)mapArgs.get("Action")==2){
							oldPhone=(String)mapArgs.get("OldPhone");
						}
						String[] result = RemoteServer.commitUserRegister(mcontext, 
																					(Integer)mapArgs.get("Type"), 
																					(Integer)mapArgs.get("Action"), 
																					(String)mapArgs.get("UserName"), 
																					(String)mapArgs.get("PassWord"), 
																					(String)mapArgs.get("AuthCode"),
																					oldPhone);
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 79:{
					if(mapArgs != null){
						String[] result = RemoteServer.getUserAuthCode(mcontext, 
																					(Integer)mapArgs.get("Type"), 
																					(String)mapArgs.get("UserName"));
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 80:{
					if(mapArgs != null){
						String[] result = RemoteServer.getUserPoint(mcontext);
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 81:{
					if(mapArgs != null){
						String[] result = RemoteServer.getDevicePoint(mcontext);
						results.add(result);
						mapArgs.clear();
					}
				}break;
				// 108, 103 and 105: the numbers the older user screens send (WccMapCache) for the same requests
				case 82:
				case 108:{
					if(mapArgs != null){
						String[] result;
						// The login state decides which point query runs: the user's points when
						// logged in, the device's points otherwise. The answer takes the same
						// results slot either way.
						boolean isLogin = WccConfigure.getIsUserLogin(mcontext);
						if(isLogin){
							result = RemoteServer.getUserPoint(mcontext);
						}else{
							result = RemoteServer.getDevicePoint(mcontext);
						}
						results.add(result);
						mapArgs.clear();
						// Posted after the results are stored, and only when the map was non-null.
						// 434 posts the same message.
						HardWare.getInstance(mcontext).sendMessage(MessageConstant.UserCenterMsg.UserPointsChanged);
					}
				}break;
				case 84:
				case 103:{
					if(mapArgs != null){
						// Only the UserID from the map is sent; the second argument is always
						// null.
						UserInfo result = dataprovider.getUserInfo((String)mapArgs.get("UserID"), null);
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 85:
				case 105:{
					if(mapArgs != null){
						// 85 and 105 send the target user and the follow flag. RemoteServer's
						// String answer is returned.
						String result = RemoteServer.commitUserFollow(mcontext, 
								(String)mapArgs.get("UserID"),
								(Boolean)mapArgs.get("Followed"));
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 87:{
					if(mapArgs != null){
						String[] result = RemoteServer.commitUserInfoChanges(
								mcontext,
								(UserDetailInfo)mapArgs.get("DetailInfo"), 
								(String)mapArgs.get("NewPwd"));
						// the newer screens (RequestParams) read {errno, msg}, the others errno
						results.add(mapArgs instanceof RequestParams ? result : result[0]);
						mapArgs.clear();
					}
				}break;
				case 88:{
					if(mapArgs != null){
						// loadLocal is passed through as a Boolean.
						List<SimpleContactInfo> result = dataprovider.getSimpleContacts(
								(Boolean)mapArgs.get("loadLocal"));
						results.add(result);
						mapArgs.clear();
					}					
				}break;
				case 89:{
					if(mapArgs != null){
						// Sends the contact with its option code and default flag. The String[]
						// answer is returned.
						String[] result = RemoteServer.commitContactAddr(mcontext, 
								(SimpleContactInfo)mapArgs.get("Contact"), 
								(Integer)mapArgs.get("option"),
								(Boolean)mapArgs.get("defaultable"));
						results.add(result);
						mapArgs.clear();
					}					
				}break;
				case 90:{
					if(mapArgs != null){
						WccAgent agent = dataprovider.getUserMessageCenterAgent(key);
						agent.setAction(7);
						agent.Execute(mcontext, mapArgs);
						results.add(key);
						// PageNum is read after Execute but before the clear. Only the first page,
						// the string "1", posts UserDataChanged. "2" or a missing value posts
						// nothing.
						String pageIndex=(String)mapArgs.get("PageNum");
						if("1".equals(pageIndex)){
							HardWare.getInstance(mcontext).sendMessage(MessageConstant.UserDataChanged);
						}
						mapArgs.clear();						
					}					
				}break;
				case 91:{
					if(mapArgs != null){
						WccAgent agent = dataprovider.getUserScoreHistAgent(key);
						agent.setAction(3);
						agent.Execute(mcontext, mapArgs);											
						// The score history type becomes arg2 and is set before the key is added.
						msgArg2 = (Integer)mapArgs.get("ScoreHistType");
						results.add(key);
						mapArgs.clear();
					}
				}break;
				case 92:{
					if(mapArgs != null){
						WccAgent agent = dataprovider.getUserBehaviorSheetAgent(key);
						agent.setAction(3);
						agent.Execute(mcontext, mapArgs);											
						results.add(key);
						mapArgs.clear();
					}				
				}break;
				case 93:{
					if(mapArgs != null){
						// The attendance book takes no map values.
						AttendanceBook result = dataprovider.getAttendanceBook();
						results.add(result);
						mapArgs.clear();	
					}
				}break;
				case 94:{
					if(mapArgs != null){
						WccAgent agent = dataprovider.getExchangeCenterAgent(key);
						agent.setAction(3);
						agent.Execute(mcontext, mapArgs);											
						results.add(key);
						mapArgs.clear();
					}					
				}break;
				case 95:{
					if(mapArgs != null){
						// Sends the award type, the exchange id and the owner JSON as given.
						String[] result = RemoteServer.commitExchangeAction(mcontext, 
								(Integer)mapArgs.get("AwardType"),
								(String)mapArgs.get("ExchangeId"), 
								(String)mapArgs.get("OwnerJson"));
						results.add(result);
						mapArgs.clear();
					}					
				}break;
				case 96:{
					if(mapArgs != null){
						SupplyInfo result = dataprovider.getSupplyDetail((String)mapArgs.get("SupplyId"));
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 112:{
					if(mapArgs != null){
						// Passes the sheet type together with both Boolean flags. The sheet object
						// is returned.
						ShoppingOrderSheet result = dataprovider.getShoppingOrders((Integer)mapArgs.get("OrderSheetType"), 
								     												(Boolean)mapArgs.get("IsGetData"), 
								     												(Boolean)mapArgs.get("NeedRefreshOrderStatu"));
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 113:{
					if(mapArgs != null){
						Object result = dataprovider.commitShoppingOrder((ShoppingOrder)mapArgs.get("Order"),(String)mapArgs.get("CouponCode"));
						// The order type is read from the map after commitShoppingOrder returns
						// and before the clear. If Order is missing, this throws after the commit
						// has already run.
						msgArg2 = ((ShoppingOrder)mapArgs.get("Order")).getOrderType();
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 114:{
					if(mapArgs != null){
						String[] result = RemoteServer.commitShoppingFinish(mcontext, 
								(String)mapArgs.get("OrderId"), 
								(String)mapArgs.get("OrderType"));
						results.add(result);
						mapArgs.clear();
					}				
				}break;				
				case 115:{
					if(mapArgs != null){
						WccAgent agent = dataprovider.getCouponSheetAgent(key);
						agent.setAction(3);
						// CouponSheetType 1 is added to the map before Execute, so the agent
						// receives it with the caller's values.
						mapArgs.put("CouponSheetType", 1);
						agent.Execute(mcontext, mapArgs);
						results.add(key);
						mapArgs.clear();
					}
				}break;
				case 116:{
					if(mapArgs != null){
						CouponInfo result = dataprovider.getCouponDetail(mcontext,(String)mapArgs.get("CouponType"), 
								                 (String)mapArgs.get("CouponId"),
								                 (String)mapArgs.get("CouponCode"),
								                 (String)mapArgs.get("From"));
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 118:{
					if(mapArgs != null){
						String[] result = RemoteServer.desireCoupon(mcontext, 
								(String)mapArgs.get("CouponType"), 
								(String)mapArgs.get("CouponId"), 
								(String)mapArgs.get("Phone"));
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 119:{
					if(mapArgs != null){
						String[] result = RemoteServer.dropCoupon(mcontext, 
								(String)mapArgs.get("CouponType"), 
								(String)mapArgs.get("CouponDropId"));
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 121:{
					if(mapArgs != null){
						StoreSheetAgent agent = dataprovider.getStoreSheetAgent(key);
						agent.setAction(3);
						// The same CouponSheetType entry is added for the store sheet agent. The
						// result is the full store list from the agent's current data, not the
						// key.
						mapArgs.put("CouponSheetType", 1);
						agent.Execute(mcontext, mapArgs);
						List<StoreInfo> result = agent.getCurData().getAllStores();
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 122:{
					if(mapArgs != null){
						// Sends the order type, brand and purchasable id. The city list is
						// returned.
						List<String> result = dataprovider.getInventoryCitys(
								(Integer)mapArgs.get("OrderType"),
								(String)mapArgs.get("BrandId"),
								(String)mapArgs.get("PurchasableId"));
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 125:{
					if(mapArgs != null){
						String[] result = RemoteServer.commitShoppingDelete(mcontext, 
								(String)mapArgs.get("OrderId"), 
								(String)mapArgs.get("OrderType"),
								(String)mapArgs.get("OrderCode"));
						results.add(result);
						mapArgs.clear();
					}			
				}break;
				case 126:{
					if(mapArgs != null){
						String[] result = RemoteServer.commitShoppingCancel(mcontext, 
								(String)mapArgs.get("OrderId"), 
								(String)mapArgs.get("OrderType"));
						results.add(result);
						mapArgs.clear();
					}			
				}break;
				case 127:{
					if(mapArgs != null){
						String[] result = RemoteServer.commitUserRefuse(mcontext, 
								(String)mapArgs.get("OrderId"), 
								(String)mapArgs.get("OrderType"));
						results.add(result);
						mapArgs.clear();
					}			
				}break;
				case 128:{
					if(mapArgs != null){
						String[] result = RemoteServer.commitOrderComments(mcontext,
								(ShoppingOrderAppraisalInfo)mapArgs.get("OrderAppraisal"));
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 129:{
					if(mapArgs != null){
						// 129, 130 and 131 each take only OrderId and OrderType.
						TracerInfo result = dataprovider.getTracerInfo(
								(String)mapArgs.get("OrderId"), 
								(String)mapArgs.get("OrderType"));
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 130:{
					if(mapArgs != null){
						String[] result = RemoteServer.requireOrderRemind(mcontext, 
								(String)mapArgs.get("OrderId"), 
								(String)mapArgs.get("OrderType"));
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 131:{
					if(mapArgs != null){
						String[] result = RemoteServer.remindDelivery(mcontext, 
								(String)mapArgs.get("OrderId"), 
								(String)mapArgs.get("OrderType"));
						results.add(result);
						mapArgs.clear();
					}
				}break;
				// 117: the pearl screens' (NewPearlBaseActivity's) number of the same request
				case 117:
				case 132:{
					if(mapArgs != null){
						PurchasAble result = dataprovider.getInventories(
								(PurchasAble)mapArgs.get("Purchase"), 
								(String)mapArgs.get("CityId"),
								(Boolean)mapArgs.get("fromOrder"),
								(String)mapArgs.get("From")
								);
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 133:{
					if(mapArgs != null){
						Inventory result = dataprovider.checkInventory(
								(Inventory)mapArgs.get("inventory"), 
								(String)mapArgs.get("checkJson"),
								(Integer)mapArgs.get("OrderType")
								);
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 138:{
					if(mapArgs != null){
						ShoppingOrder result = dataprovider.getShoppingOrder(
								(String)mapArgs.get("OrderId"), 
								(String)mapArgs.get("OrderType"),
								(ShoppingOrder)mapArgs.get("Order")
								);
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 139:{
					if(mapArgs != null){
						// Executes without adding a result.
						TradeRecordSheetAgent agent = dataprovider.getTradeRecordSheetAgent(key);
						agent.setAction(3);
						agent.Execute(mcontext, mapArgs);
						mapArgs.clear();
					}
				}break;
				case 140:{
					if(mapArgs != null){
						// the newer screens' 140 (RequestParams): a vote for a name uploaded for a product without one
						if (mapArgs instanceof RequestParams) {
							// The break inside this if leaves the whole switch, so the landmark
							// request below never runs for a RequestParams map.
							results.add(RemoteServer.commitNoNameVote(mcontext, (String)mapArgs.get("Ucid")));
							mapArgs.clear();
							break;
						}
						// the city's resident landmarks with their stores, kept by LandMarkInfoParser for
						// the landmark type asked (0 buying, 1 seckill) with the answer's errno@msg
						String cityId = (String)mapArgs.get("CityId");
						// LandMarkType arrives as a String. It is parsed with 0 as the fallback
						// argument, and the same type goes to both the fetch and the parser.
						int type = DataConverter.parseInt((String)mapArgs.get("LandMarkType"), 0);
						// The server answer goes straight into the parser, and the parser's
						// Boolean is the result.
						Boolean result = LandMarkInfoParser.parserResidentLandMarks(mcontext, RemoteServer.getResidentLandMarks(mcontext, cityId, type), cityId, type);
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 141:{
					if(mapArgs != null){
						// Latitude, longitude, search key and distance are all passed as Strings.
						List<StoreInfo> result = dataprovider.getNearbyStores(mcontext,(String)mapArgs.get("Lat"),(String)mapArgs.get("Lng"),(String)mapArgs.get("SearchKey"),(String)mapArgs.get("Distance"));
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 142:{
					if(mapArgs != null){
						StoreInfo result = dataprovider.getStoreDetailInfo((String)mapArgs.get("StoreId"),(StoreInfo)mapArgs.get("StoreInfo"));
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 144:{
					if(mapArgs != null){
						CategoryNode result = dataprovider.getCommodityCategorys();
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 146:{
					if(mapArgs != null){
						ExchangeCenterInfo result = dataprovider.getBorrowPoints((String)mapArgs.get("PointType"));
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 166:{
					if(mapArgs != null){
						// The manual value is passed as an Integer.
						DrugAdminCodeInfo result = dataprovider.getDrugAdminCodeInfo((String)mapArgs.get("Barcode"),(String)mapArgs.get("CheckCode"), (Integer)mapArgs.get("manual"));
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 168:{
					if(mapArgs != null){
						// Sends the plate, area, phone, purchase date, owner and check code. The
						// String[] answer is returned.
						String[] result = dataprovider.submitPlateInfo((String)mapArgs.get("LicensePlate"),
								        (String)mapArgs.get("VehicleArea"),
								        (String)mapArgs.get("PhoneNumber"),
								        (String)mapArgs.get("DatePurchased"),
								        (String)mapArgs.get("OwnerName"),
								        (String)mapArgs.get("CheckCode"));
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 169:{
					if(mapArgs != null){
						String[] result = dataprovider.getPlateCheckCode((String)mapArgs.get("PhoneNumber"));
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 170:{
					if(mapArgs != null){
						WccAgent agent = dataprovider.getFranchisersSheetAgent(key);
						agent.setAction(7);
						agent.Execute(mcontext, mapArgs);
						results.add(key);	
						mapArgs.clear();
					}
				}break;
				case 171:{
					if(mapArgs != null){
						// Reads the followed franchisers through BrandDataHelper instead of the
						// DataProvider used by the other branches.
						List<FranchiserBaseInfo> result = BrandDataHelper.getInstance(mcontext).getFranchiserFollows();
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 172:{
					if(mapArgs != null){
						WccAgent agent = dataprovider.getCouponSheetAgent(key);
						agent.setAction(7);
						agent.Execute(mcontext, mapArgs);
						results.add(key);
						mapArgs.clear();
					}
				}break;
				case 173:{
					if(mapArgs != null){
						WccAgent agent = dataprovider.getPurchasableSheetAgent(key);
						// Defaults to true when LocalAble is absent, which selects action 7. An
						// explicit false selects action 3.
						boolean localable = true;
						if(mapArgs.get("LocalAble") != null){
							localable = (Boolean)mapArgs.get("LocalAble");
						}						
						if(localable)
							agent.setAction(7);
						else
							agent.setAction(3);
						agent.Execute(mcontext, mapArgs);
						results.add(key);
						mapArgs.clear();
					}
				}break;
				case 174:{
					if(mapArgs != null){
						FranchiserQualisInfo result = dataprovider.getFranchiserQualisInfo(mcontext,(String)mapArgs.get("FranchiserId"));
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 176:{
					if(mapArgs != null){
						FranchiserOriginInfo result = dataprovider.getFranchiserOriginInfo(mcontext,(String)mapArgs.get("FranchiserId"));
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 177:{
					if(mapArgs != null){
						CraftInfo result = dataprovider.getCraftInfo(mcontext,(String)mapArgs.get("FranchiserId"));
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 178:{
					if(mapArgs != null){
						WccAgent agent = dataprovider.getStoreSheetAgent(key);
						agent.setAction(1);
						agent.Execute(mcontext, mapArgs);
						results.add(key);
						mapArgs.clear();
					}
				}break;
				case 180:{
					if(mapArgs != null){
						CategoryNode result = dataprovider.getFranchisersCategorys();
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 181:{
					if(mapArgs != null){
						TopicInfo result = dataprovider.getFranchiserNewDetail((String)mapArgs.get("TopicId"));
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 182:{
					if(mapArgs != null){
						MediaSheetInfo result = dataprovider.getHomeHelps((MediaSheetInfo)mapArgs.get("HomeHelps"));
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 187:{
					if(mapArgs != null){
						// HallType is passed when the agent is fetched, and it goes back in place
						// of the key.
						WccAgent agent = dataprovider.getExhibitionHallAgent(key,(Integer)mapArgs.get("HallType"));
						agent.setAction(3);
						agent.Execute(mcontext, mapArgs);											
						results.add(mapArgs.get("HallType"));
						mapArgs.clear();
					}
				}break;
				case 188:{
					if(mapArgs != null){
						List<StoreInfo> result = dataprovider.getPearlSuppliers(
								mcontext, 
								(Integer)mapArgs.get("BrandType"), 
								(String)mapArgs.get("PearlId"));
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 189:{
					if(mapArgs != null){
						WccAgent agent = dataprovider.getBrandInfoAgent(key);
						agent.setAction(3);
						agent.Execute(mcontext, mapArgs);											
						results.add(key);
						mapArgs.clear();
					}
				}break;
				case 190:{
					if(mapArgs != null){
						WccAgent agent = dataprovider.getBrandSheetAgent(key);
						agent.setAction(5);
						agent.Execute(mcontext, mapArgs);											
						results.add(key);
						mapArgs.clear();
					}
				}break;
				case 191:{
					if(mapArgs != null){
						CategoryNode result = dataprovider.getShoppingGuideCategory(mcontext);
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 192:{
					if(mapArgs != null){
						CategoryNode result = dataprovider.getCouponsCategorys();
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 193:{
					if(mapArgs != null){
						// 193 follows a single Id, while 194 drops a JSON array of ids, each with
						// its BrandType.
						String[] result = RemoteServer.desireShoppingGuideFollow(mcontext, 
								(String)mapArgs.get("Id"),
								(Integer)mapArgs.get("BrandType"));
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 194:{
					if(mapArgs != null){
						String[] result = RemoteServer.dropShoppingGuideFollow(mcontext, 
								(String)mapArgs.get("JsonArray"),
								(Integer)mapArgs.get("BrandType"));
						// Position is optional. If it is missing or not an Integer, the exception
						// is swallowed, msgArg2 keeps its value of 0, and the result is still
						// added.
						try{
							msgArg2 = (Integer)mapArgs.get("Position");
						}catch (Exception e) {}
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 196:{
					if(mapArgs != null){
						WccAgent agent = dataprovider.getStoreSheetAgent(key);
						agent.setAction(1);
						agent.Execute(mcontext, mapArgs);
						results.add(key);
						mapArgs.clear();
					}
				}break;
				case 200:{
					if(mapArgs != null){
						FranchiserQualisInfo result = dataprovider.getCommodityQualisInfo(
								mcontext, 
								(String)mapArgs.get("Pkid"),
								(String)mapArgs.get("FranchiserId"));
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 201:{
					if(mapArgs != null){
						List<MallGroupInfo> result = dataprovider.getAgencyMalls((String)mapArgs.get("CityId"));
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 202:{
					if(mapArgs != null){
						ShoppingCart result = dataprovider.updateShoppingCart((ShoppingCart)mapArgs.get("shoppingCart"));
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 203:{
					if(mapArgs != null){
						String[] result = RemoteServer.commitVote(mcontext,
								(Integer)mapArgs.get("VoteType"),
								(Integer)mapArgs.get("CampsType"),
								(String)mapArgs.get("Id"));
						// The camp type becomes arg2 after the vote call.
						msgArg2 = (Integer)mapArgs.get("CampsType");
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 204:{
					if(mapArgs != null){
						WccAgent agent = dataprovider.getInspectSheetAgent(key);
						agent.setAction(3);
						agent.Execute(mcontext, mapArgs);
						results.add(key);
						mapArgs.clear();
					}
				}break;
				case 205:{
					if(mapArgs != null){
						WccAgent agent = dataprovider.getMediaSheetAgent(key);
						agent.setAction(3);
						agent.Execute(mcontext, mapArgs);
						results.add(key);
						mapArgs.clear();
					}
				}break;
				case 207:{
					// Runs without checking the map and adds no result.
					RemoteServer.updateToken(mcontext);
				}break;
				case 220:{
					if(mapArgs != null){
						// Marks the sheet request as the user's own by adding UserTip "1" before
						// the shared branch runs.
						mapArgs.put("UserTip","1");
					}
				}
				// falls through: the user's own tip-offs use the same sheet request
				case 213:{
					if(mapArgs != null){
						WccAgent agent = dataprovider.getTipOffSheetAgent(key);
						agent.setAction(7);
						agent.Execute(mcontext, mapArgs);
						results.add(key);
						mapArgs.clear();
					}
				}break;
				case 214:{
					if(mapArgs != null){
						// Sends the tip-off id, Urid and Type. The TipOffInfo is returned.
						TipOffInfo result = dataprovider.getTipOffDetail(
								(String)mapArgs.get("TipOffId"), 
								(String)mapArgs.get("Urid"),
								(String)mapArgs.get("Type"));
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 215:{
					if(mapArgs != null){
						String[] result = RemoteServer.commitTipOff(mcontext, 
								(TipOffInfo)mapArgs.get("tipOff")
								);
						results.add(result);
						// sent: it is no longer the user's tip-off waiting for upload
						if ("0".equals(result[0]))
							DataBaseHelper.getInstance(mcontext).deleteTipOff(((TipOffInfo)mapArgs.get("tipOff")).getUrid(), ((TipOffInfo)mapArgs.get("tipOff")).getTipOffId(), 6);
					}
				}break;
				case 216:{
					if(mapArgs != null){
						WccAgent agent = dataprovider.getUserCardSheetAgent(key);
						agent.setAction(3);
						agent.Execute(mcontext, mapArgs);
						results.add(key);
						mapArgs.clear();
					}
				}break;
				case 218:{
					if(mapArgs != null){
						// Sends the card with its operation string. The answer goes back as is.
						String[] result = RemoteServer.commitUserCard(mcontext, 
								(CardInfo)mapArgs.get("Card"), 
								(String)mapArgs.get("Operation")
								);
						results.add(result);
					}
				}break;
				case 219:{
					if(mapArgs != null){
						WccCooperationInfo result = dataprovider.getWccCooperationInfo();
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 221:{
					if(mapArgs != null){
						String[] result = RemoteServer.desireTipOffCheckCode(mcontext, 
								(String)mapArgs.get("Phone")
								);
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 222:{
					if(mapArgs != null){
						String[] result = RemoteServer.checkTipOffBan(mcontext);
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 230:{
					if(mapArgs != null){
						WccAgent agent = dataprovider.getPosterSheetAgent(key);
						agent.setAction(7);
						agent.Execute(mcontext, mapArgs);
						results.add(key);
						mapArgs.clear();
					}
				}break;
				case 232:{
					if(mapArgs != null){
						WccAgent agent = dataprovider.getMallWareSheetAgent(key);
						agent.setAction(7);
						agent.Execute(mcontext, mapArgs);
						// The mall ware sheet type becomes arg2 after Execute.
						msgArg2 = (Integer)mapArgs.get("MallWareSheetType");
						results.add(key);
						mapArgs.clear();
					}
				}break;
				case 234:{
					if(mapArgs != null){
						// Passes the report type with the data JSON. The ReportOfPrice is
						// returned.
						ReportOfPrice result = dataprovider.getReportOfPrice(
								(Integer)mapArgs.get("ReportType"), 
								(String)mapArgs.get("DataJson")
								);
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 235:{
					if(mapArgs != null){
						ArticleInfo result = dataprovider.getArticleInfo(
								(String)mapArgs.get("Barcode")
								);
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 260:{
					if(mapArgs != null){
						ExpressFreightSheet result = dataprovider.getExpressFreight(
								(String)mapArgs.get("SrcCityId"),
								(String)mapArgs.get("DestCityId"),
								(String)mapArgs.get("Weight") 
								);
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 261:{
					if(mapArgs != null){
						CategoryNode result = dataprovider.getCategoryForPromos(
								(String)mapArgs.get("StoreId")
								);
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 263:{
					if(mapArgs != null){
						PurchasAble result = dataprovider.getPurcahsableDetail((Integer)mapArgs.get("BrandType"), (String)mapArgs.get("PurchaseId"));
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 270:{
					if(mapArgs != null){						
						PageSectionSheet result = dataprovider.getPageSections((Integer)mapArgs.get("SectionType"), (String)mapArgs.get("UpdateHours"), (String)mapArgs.get("ExtraId"), (String)mapArgs.get("ExtraId2"));
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 271:{
					if(mapArgs != null){
						// MessageType is passed as it comes from the map, without a cast.
						String[] result = RemoteServer.commitUpload(
								mcontext, 
								(Integer)mapArgs.get("UploadFileType"), 
								(String)mapArgs.get("Json"), 
								mapArgs.get("MessageType")
								);
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 272:{
					if(mapArgs != null){						
						dataprovider.updateCitysByType(
								(Integer)mapArgs.get("CityType") 
								);
						mapArgs.clear();
					}
				}break;
				case 280:{
					if(mapArgs != null){
						List<SoftWareItemInfo> result = dataprovider.getCooperateApps();
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 281:{
					if(mapArgs != null){
						String[] result = RemoteServer.getChatEmployeeAccount(mcontext, (String)mapArgs.get("ActTag"));
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 282:{
					if(mapArgs != null){
						// wait up to 15 seconds before asking for the offline message count
						try{
							// Waits up to 15000 ms on this object's own monitor. It can return
							// early on notify or on interrupt, and an interrupt is swallowed, so
							// the count request always follows.
							synchronized (this) {
								wait(15000);
							}
						}catch (InterruptedException e) {
						}
						// Calls a static DataProvider method instead of the instance fetched at
						// the start.
						OfflineMessageNumInfo result = DataProvider.getOfflineMessageNumber(mcontext);
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 283:{
					if(mapArgs != null){
						List<ChatMessageInfo> result = DataProvider.getChatSystemDefaultMessages(
								mcontext, 
								(Integer)mapArgs.get("ServiceType"), 
								(String)mapArgs.get("ExpertId"),
								(String)mapArgs.get("AccountId"));
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 284:{
					if(mapArgs != null){
						String[] result = RemoteServer.notifyOrderCommentImageChanged(mcontext, 
								(Integer)mapArgs.get("OrderType"),
								(String)mapArgs.get("PearlId"),
								(String)mapArgs.get("CommentId"),
								(String)mapArgs.get("ImgUrl"));
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 285:{
					if(mapArgs != null){
						String result = RemoteServer.registerChatUser(
								mcontext, 
								(String)mapArgs.get("ServiceAccount")
								);
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 290:{
					if(mapArgs != null){
						TabControlInfo result = dataprovider.CheckChatTabInfo();
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 291:
				{
					if(mapArgs != null){
						WccAgent agent = dataprovider.getExpertSheetAgent(key);
						agent.setAction(1);
						agent.Execute(mcontext, mapArgs);
						results.add(key);
						mapArgs.clear();
					}
				}break;
				case 292:{
					if(mapArgs != null){
						// Sends the selected id, the expert's account and id, and the content.
						String[] result = RemoteServer.commitChatComments(mcontext, 
								(String)mapArgs.get("selectId"),
								(String)mapArgs.get("expertAccount"),
								(String)mapArgs.get("expertId"),
								(String)mapArgs.get("content"));
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 293:{
					if(mapArgs != null){
						String[] result = RemoteServer.notifyRefreshVisitorNum(
								mcontext, 
								(String)mapArgs.get("expertId"));
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 294:{
					if(mapArgs != null){
						String[] result = RemoteServer.subscribeExpress(
								mcontext, 
								(Boolean)mapArgs.get("Subscribe"),
								(ExpressInfo)mapArgs.get("Express"));
						results.add(result);
						// The subscribe flag is sent as arg2: true becomes 1 and false becomes 0.
						// A missing Subscribe throws on unboxing.
						msgArg2 = (Boolean)mapArgs.get("Subscribe") ? 1 : 0;
						mapArgs.clear();
					}
				}break;
				// Where a case sits in the switch does not matter; only the number chosen matters.
				case 604:{
					if(mapArgs != null){
						// Sends the company id, code and name with the courier's name and phone.
						String[] result = RemoteServer.saveCourier(mcontext, (String)mapArgs.get("CompanyId"),
								(String)mapArgs.get("CompanyCode"), (String)mapArgs.get("CompanyName"),
								(String)mapArgs.get("CourierName"), (String)mapArgs.get("CourierPhone"));
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 295:{
					if(mapArgs != null){
						String[] result = RemoteServer.commitExpressPush(
								mcontext, 
								(String)mapArgs.get("Phone"),
								(String)mapArgs.get("Reminder"),
								(ExpressInfo)mapArgs.get("Express")
								);
					results.add(result);
					mapArgs.clear();
					}
				}break;
				case 302:{
					if(mapArgs != null){
						BusLineAgent agent = dataprovider.getBusLineAgent(key);
						agent.setAction(5);
						agent.Execute(mcontext, mapArgs);
						// 302, 303, 310 and 312 all return the agent's current data, not the key.
						results.add(agent.getCurData());
						mapArgs.clear();
					}
				}break;
				case 303:{
					if(mapArgs != null){
						LuxuryTopicsAgent agent = dataprovider.getLuxuryTopicsAgent(key);
						agent.setAction(5);
						agent.Execute(mcontext, mapArgs);
						results.add(agent.getCurData());
						mapArgs.clear();
					}
				}break;
				case 304:{
					if(mapArgs != null){						
						// The bus line id is the only map value used.
						String[] result=dataprovider.getCorrectBuslineMsg(mcontext,(String)mapArgs.get("BuslineId"));
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 307:{
					if(mapArgs != null){
						FakeDetailInfo result = dataprovider.getFakeDetail(mcontext,(String)mapArgs.get("Jdid"));
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 308:{
					if(mapArgs != null){
						// Sends the store id with the two time values and From.
						StoreInfo result=dataprovider.getStoreDetail(mcontext,(String)mapArgs.get("Stid"),(String)mapArgs.get("ProTime"),(String)mapArgs.get("DisTime"),(String)mapArgs.get("From"));
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 309:{
					if(mapArgs != null){
						String[] result=dataprovider.getFavoriteShopMsg(mcontext,(String)mapArgs.get("Stid"),(String)mapArgs.get("Op"));
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 310:{
					if(mapArgs != null){
						WhereBuyAgent agent = dataprovider.getWhereBuyAgent(key);
						agent.setAction(1);
						agent.Execute(mcontext, mapArgs);
						results.add(agent.getCurData());
						mapArgs.clear();
					}
				}break;
				case 311:{
					if(mapArgs != null){
						WccAgent agent = dataprovider.getFakeSheetAgent(key);
						agent.setAction(7);
						agent.Execute(mcontext, mapArgs);
						results.add(key);
						mapArgs.clear();
					}
				}break;
				case 312:{
					if(mapArgs != null){
						SuperMarketBrandAgent agent = dataprovider.getSuperMarketBrandAgent(key);
						agent.setAction(5);
						agent.Execute(mcontext, mapArgs);
						results.add(agent.getCurData());
						mapArgs.clear();
					}
				}break;
				case 313:{
					if(mapArgs != null){
						String[] result = RemoteServer.commitFake(mcontext, 
								(TipOffInfo)mapArgs.get("tipOff")
								);
						results.add(result);
						// sent: it is no longer the user's tip-off waiting for upload
						if ("0".equals(result[0]))
							DataBaseHelper.getInstance(mcontext).deleteTipOff(((TipOffInfo)mapArgs.get("tipOff")).getUrid(), ((TipOffInfo)mapArgs.get("tipOff")).getTipOffId(), 11);
					}
				}break;
				case 314:{
					if(mapArgs != null){
						ProProductInfo result=dataprovider.getProProductInfo(mcontext,(String)mapArgs.get("Stid"));
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 315:{
					if(mapArgs != null){
						PromotionInfo result=dataprovider.getPromotionInfo(mcontext,(String)mapArgs.get("Stid"));
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 316:{
					if(mapArgs != null){
						CouponInfo result=dataprovider.getCouponInfo(mcontext,(String)mapArgs.get("Stid"));
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 317:{
					if(mapArgs != null){
						// Stids is passed as a single String.
						String[] result=dataprovider.getFavoriteShopsMsg(mcontext,(String)mapArgs.get("Stids"));
						results.add(result);
						// taken by the server: the stores chosen before login are no longer kept on the device
						if ("0".equals(result[0]))
							DataBaseHelper.getInstance(mcontext).deleteAllCustomStores();
						mapArgs.clear();
					}
				}break;
				case 318:{
					if(mapArgs != null){
						String[] result=dataprovider.getFakeTab(mcontext,(String)mapArgs.get("Pkid"));
						results.add(result);
						mapArgs.clear();
					}					
				}break;
				case 319:{
					if(mapArgs != null){
						AntifakeDetailInfo result= dataprovider.getAntifakeDetailInfo(mcontext,(String)mapArgs.get("Pkid"));
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 321:{
					if(mapArgs != null){
						WccAgent agent = dataprovider.getFavStoreSheetAgent(key);
						agent.setAction(7);
						agent.Execute(mcontext, mapArgs);
						results.add(key);
						mapArgs.clear();
					}
				}break;
				case 322:{
					if(mapArgs != null){
						RecommendGoodsInfo result = dataprovider.getRecommendGoods(mcontext) ;
						results.add(result);
						mapArgs.clear();		
					}
				}break;
				case 323:{
					if(mapArgs != null){
						WccAgent agent = dataprovider.getBillSheetAgent(key);
						agent.setAction(3);
						agent.Execute(mcontext, mapArgs);
						results.add(key);
						mapArgs.clear();
					}
				}break;
				case 324:{
					if(mapArgs != null){
						String[] result=RemoteServer.uploadBills(mcontext,(BillInfo)mapArgs.get("BillInfo"));
						results.add(result);
					}
				}break;
				case 325:{
					if(mapArgs != null){
						String[] result=dataprovider.deleteBill(mcontext,(String)mapArgs.get("BillId"));
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 326:{
					if(mapArgs != null){
						WccAgent agent = dataprovider.getBillSheetAgent(key);
						agent.setAction(3);
						agent.Execute(mcontext, mapArgs);
						results.add(key);
						mapArgs.clear();
					}
				}break;
				case 327:{
					if(mapArgs != null){
						// Only Pkid is read. The scan search result is returned.
						ScanSearchInfo result=dataprovider.getSearchResultAfterScan(mcontext,(String)mapArgs.get("Pkid"));
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 328:{
					if(mapArgs != null){
						FeedBackInfo result=dataprovider.getFeedBackInfo(mcontext);
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 402:{
					if(mapArgs!=null){
						// 402 and 427 both call getLygDetailInfo. 402 passes 1 with From and a
						// null code, while 427 passes 2 with Code and a null From.
						LygDetailInfo result=dataprovider.getLygDetailInfo(mcontext,(String)mapArgs.get("ActId"),1,null,(String)mapArgs.get("From"));
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 403:{
					if(mapArgs!=null){
						// Sends the activity id and the phone.
						LygOrderResult result=dataprovider.getLygOrderResult(mcontext,(String)mapArgs.get("ActId"),(String)mapArgs.get("Phone"));
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 406:{
					if(mapArgs!=null){
						String[] result=dataprovider.getVerifyPhoneMsg(mcontext,(String)mapArgs.get("Phone"));
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 407:{
					if(mapArgs!=null){
						String[] result=dataprovider.getInvitationCodeMsg(mcontext,(String)mapArgs.get("Code"));
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 408:{
					if(mapArgs!=null){
						String[] result=dataprovider.getHowtogetMsg(mcontext);
						results.add(result);
						mapArgs.clear();
					}
				}break;
				// the mall's requests
				case 431: case 432: case 433: case 435: case 436: case 437: case 440: case 442: case 443: case 444:
				case 445: case 446: case 447: case 448: case 450: case 453: case 454: case 455: case 456: case 459:
				case 460: case 461: case 464: case 465: case 509: case 510: case 511: case 512: case 514: case 515:{
					if(mapArgs!=null){
						// Thirty request numbers share this call. MallRequests receives datatype
						// along with the map, and the map is cleared only after run returns.
						results.add(MallRequests.run(mcontext, datatype, mapArgs));
						mapArgs.clear();
					}
				}break;
				case 409:{
					if(mapArgs!=null){
						WccAgent agent = dataprovider.getZdmListAgent(key);
						agent.setAction(3);
						agent.Execute(mcontext, mapArgs);
						results.add(key);
						mapArgs.clear();
					}
				}break;
				case 410:{
					if(mapArgs!=null){
						WccAgent agent = dataprovider.getZdmFavAgent(key);
						agent.setAction(7);
						agent.Execute(mcontext, mapArgs);
						results.add(key);
						mapArgs.clear();
					}
				}break;
				case 411:{
					if(mapArgs!=null){
						// Sends Operate and Zcid as given.
						String[] result=dataprovider.getFavOperateMsg(mcontext,(String)mapArgs.get("Operate"),(String)mapArgs.get("Zcid"));
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 412:{
					if(mapArgs!=null){
						ZdmWantBuyInfo result=dataprovider.getWantBuyInfo(mcontext);
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 413:{
					if(mapArgs!=null){
						String operateString=(String)mapArgs.get("Operate");
						String content = null;
						String zwid = null;
						// Only one of content and zwid is filled. Operate "1" sends Content, "2"
						// sends Zwid, and any other value sends both as null.
						if("1".equals(operateString)){
							content = (String)mapArgs.get("Content");
						}else if("2".equals(operateString)){
							zwid = (String)mapArgs.get("Zwid");
						}
						String[] result=dataprovider.getZdmWishOperateMsg(mcontext,operateString,content,zwid);
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 414:{
					if(mapArgs!=null){
						ZdmRecommendInfo result=dataprovider.getRecommendInfo(mcontext,(String)mapArgs.get("Zwid"));
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 415:{
					if(mapArgs!=null){
						String[] result=dataprovider.getZdmReadShowMsg(mcontext);
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 416:{
					if(mapArgs!=null){
						String[] result=dataprovider.getZdmRedReadMsg(mcontext,(String)mapArgs.get("Zwid"));
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 417:{
					if(mapArgs!=null){
						ZdmDetailInfo result=dataprovider.getZdmDetailInfo(mcontext,(String)mapArgs.get("Zcid"));
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 419:{
					if(mapArgs!=null){
						HomePageInfo result=dataprovider.getHomePageInfo(mcontext);
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 420:{
					if(mapArgs!=null){
						LygUserLuckyInfo result=dataprovider.getLygLuckyInfo(mcontext);
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 421:{
					if(mapArgs!=null){
						LygRulesInfo result=dataprovider.getLygRulesInfo(mcontext,(String)mapArgs.get("ActId"));
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 422:{
					if(mapArgs!=null){
						// 422 and 423 call the same method, passing 2 and 1 respectively.
						LygListCommon result=dataprovider.getLygListCommon(mcontext,2);
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 423:{
					if(mapArgs!=null){
						LygListCommon result=dataprovider.getLygListCommon(mcontext,1);
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 424:{
					if(mapArgs!=null){
						// 424 and 426 run Lyg agents with action 7 and return the key.
						LygOldListAgent agent = dataprovider.getLygOldListAgent(key);
						agent.setAction(7);
						agent.Execute(mcontext, mapArgs);
						results.add(key);
						mapArgs.clear();
					}
				}break;
				case 425:{
					if(mapArgs!=null){
						LygWelfareInfo result=dataprovider.getLygWelfareInfo(mcontext);
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 426:{
					if(mapArgs!=null){
						LygUserCenterAgent agent = dataprovider.getLygUserCenterAgent(key);
						agent.setAction(7);
						agent.Execute(mcontext, mapArgs);
						results.add(key);
						mapArgs.clear();
					}
				}break;
				case 506:{
					if(mapArgs != null){
						// a collected topic kept (Action 1) or let go (2)
						results.add(RemoteServer.commitTopicCollect(mcontext, (String)mapArgs.get("Suid"), (String)mapArgs.get("Action")));
						mapArgs.clear();
					}
				}break;
				case 507:{
					if(mapArgs!=null){
						// the price ranking of a goods in the stores
						String json = RemoteServer.getPriceRanks(mcontext, (String)mapArgs.get("Pkid"), (String)mapArgs.get("Brid"),
								(String)mapArgs.get("Stid"), (Boolean)mapArgs.get("Cheapest"));
						// The raw JSON string goes straight into PriceRankResult.parser, and the
						// parsed object is the result.
						results.add(PriceRankResult.parser(json));
						mapArgs.clear();
					}
				}break;
				// ---- the user centre's newer screens
				case 58:{
					if(mapArgs != null){
						// Each of these newer user-centre branches passes RemoteServer's JSON text
						// straight to a parse method and returns the parsed object.
						results.add(FeedbackResult.parse(RemoteServer.getUserFeedbacks(mcontext, (String)mapArgs.get("PageNum"))));
						mapArgs.clear();
					}
				}break;
				case 430:{
					if(mapArgs != null){
						results.add(UserDetailStore.parse(RemoteServer.getUserLevel(mcontext)));
						mapArgs.clear();
					}
				}break;
				// the brands the user follows (the shopping guide's follows of brands, type 2); 611 follows (Status 1) or drops one
				// the supermarkets' promotion products: 503 those the user keeps, 504 a store's (in a category or promotion); 501 keeps (Op 0) or drops (Op 1) one
				case 503:{
					if(mapArgs != null){
						// Only PageNum is sent for the kept products.
						results.add(FavoriteProductPage.parse(RemoteServer.getFavoriteSaleGoods(mcontext, (String)mapArgs.get("PageNum"))));
						mapArgs.clear();
					}
				}break;
				case 504:{
					if(mapArgs != null){
						// Sends the store, the category, the promotion and the page.
						results.add(SaleProductPage.parse(RemoteServer.getSaleGoods(mcontext, (String)mapArgs.get("Stid"), (String)mapArgs.get("CategoryId"),
								(String)mapArgs.get("PromotionId"), (String)mapArgs.get("PageNum"))));
						mapArgs.clear();
					}
				}break;
				// a store's promotion products of a category, a page (MartPromotionCustomFragment)
				case 619:{
					if(mapArgs != null){
						// The same call as 504, but with the category read from the lowercase key
						// catid and no promotion.
						results.add(SaleProductPage.parse(RemoteServer.getSaleGoods(mcontext, (String)mapArgs.get("Stid"), (String)mapArgs.get("catid"), null, (String)mapArgs.get("PageNum"))));
						mapArgs.clear();
					}
				}break;
				case 501:{
					if(mapArgs != null){
						// Op, Pid and From are passed through unchanged.
						results.add(RemoteServer.commitSaleGoodsFavorite(mcontext, (String)mapArgs.get("Op"), (String)mapArgs.get("Pid"), (String)mapArgs.get("From")));
						mapArgs.clear();
					}
				}break;
				// a rainbow code's information (the scanned barcode beside it, NoScan "5" when typed in); an answer
				// that isn't one reads as an empty answer, errno 254
				case 612:{
					if(mapArgs != null){
						RainbowInfo info = new RainbowInfo();
						if (!RainbowInfo.parseRainbowInfo(RemoteServer.getRainbowInfo(mcontext, (String)mapArgs.get("Barcode"), (String)mapArgs.get("ColorCode"),
								(String)mapArgs.get("NoScan")), info)) {
							RainbowInfo.parseRainbowInfo("", info);
						}
						results.add(info);
						mapArgs.clear();
					}
				}break;
				// a supermarket buy row's showcase in the category chosen for it; the row (Position) goes back as arg2
				case 143:{
					if(mapArgs != null){
						WccAgent agent = dataprovider.getShowcaseAgent(key);
						agent.setAction(1);
						agent.Execute(mcontext, mapArgs);
						msgArg2 = (Integer)mapArgs.get("Position");
						results.add(key);
						mapArgs.clear();
					}
				}break;
				// the coupons the user keeps (617, a page) and dropping one (452)
				case 617:{
					if(mapArgs != null){
						// Only PageNum is read, and the parsed page is the result.
						results.add(ListResult.parse(RemoteServer.getCollectedCoupons(mcontext, (String)mapArgs.get("PageNum"))));
						mapArgs.clear();
					}
				}break;
				case 452:{
					if(mapArgs != null){
						// Sends the coupon's type, id and code.
						results.add(RemoteServer.dropCollectedCoupon(mcontext, (String)mapArgs.get("CouponType"), (String)mapArgs.get("CouponId"), (String)mapArgs.get("CouponCode")));
						mapArgs.clear();
					}
				}break;
				case 610:{
					if(mapArgs != null){
						// The fixed 2 is the follow type for brands, matching 611.
						results.add(BrandListResult.parse(RemoteServer.getShoppingGuideFollows(mcontext, 2, (String)mapArgs.get("PageNum"))));
						mapArgs.clear();
					}
				}break;
				case 611:{
					if(mapArgs != null){
						String id = (String)mapArgs.get("ProId");
						// Status "1" follows the id, and anything else drops it as a one-item JSON
						// array. For example, ProId abc drops with ["abc"].
						results.add("1".equals(mapArgs.get("Status")) ? RemoteServer.desireShoppingGuideFollow(mcontext, id, 2)
								: RemoteServer.dropShoppingGuideFollow(mcontext, "[\"" + id + "\"]", 2));
						mapArgs.clear();
					}
				}break;
				case 434:{
					if(mapArgs != null){
						// The growth value type serves both as arg2 and as the argument to both
						// the fetch and the parser.
						msgArg2 = (Integer)mapArgs.get("GrowValueType");
						results.add(GrowValueResult.parse(mcontext, RemoteServer.getUserGrowValue(mcontext, msgArg2, (String)mapArgs.get("PageNum")), msgArg2));
						mapArgs.clear();
						// the growth value is kept: the screens that show it hear it as the points' change (82)
						HardWare.getInstance(mcontext).sendMessage(MessageConstant.UserCenterMsg.UserPointsChanged);
					}
				}break;
				case 438:{
					if(mapArgs != null){
						// Only Code is sent.
						String[] result = RemoteServer.commitCouponActivate(mcontext, (String)mapArgs.get("Code"));
						results.add(result);
						mapArgs.clear();
					}
				}break;
				case 427:{
					if(mapArgs!=null){
						LygDetailInfo result=dataprovider.getLygDetailInfo(mcontext,(String)mapArgs.get("ActId"),2,(String)mapArgs.get("Code"),null);
						results.add(result);
						mapArgs.clear();
					}
				}break;
			}			
			// A cancelled task posts neither SearchFinished nor CLOSE_DIALOG, and the empty branch
			// does nothing else.
			if(requireTask.isCancelled()){
			
			}else{
				// SearchFinished goes first with the result list, followed by CLOSE_DIALOG with
				// the same two arguments.
				HardWare.sendMessage(mhandler, MessageConstant.SearchFinished, datatype,msgArg2, results);
				HardWare.sendMessage(mhandler, MessageConstant.CLOSE_DIALOG, datatype,msgArg2);
			}
			// After one run the handler reference is gone, so any later call on this instance
			// passes null to HardWare.sendMessage.
			mhandler = null;
		} catch (Exception e) {
			// The stack trace is only printed. The reply below still goes out, carrying whatever
			// the branch had added before it threw.
			e.printStackTrace();
			if(requireTask.isCancelled()){
				
			}else{
				// Posts the same pair as the success path, with msgArg2 holding whatever the
				// branch had set before it failed.
				HardWare.sendMessage(mhandler, MessageConstant.SearchFinished, datatype,msgArg2, results);
				HardWare.sendMessage(mhandler, MessageConstant.CLOSE_DIALOG, datatype,msgArg2);
			}
			// Cleared on the failure path as well, so both paths leave the instance without a
			// handler.
			mhandler = null;
		}
	}
}
