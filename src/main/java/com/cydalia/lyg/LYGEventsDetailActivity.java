/*
 * Shows the details of one event, named by the "actId" intent extra, and walks it through its
 * stages as deadlines pass. startGetData asks the application handler for the detail data
 * (DataType 402). The reply comes back to this activity's handler, which binds it into the product
 * layout with sub-views from LYGEventDetailSubViewFactory. The join button sends a DataType 403
 * request whose reply goes to updateOrderResult. A LYGBaseTimer counts down to the deadline; when
 * it ends, the remark view moves to the next stage and, for early stages, the data is fetched
 * again. The flags GetDataForIniatialization and GetDataForNextDeadline decide whether a reply
 * rebuilds the page or only refreshes the timer. onDestroy cancels pending requests, unregisters
 * the handler and stops both timers.
 */
package com.cydalia.lyg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cydalia.BaseActivity;
import com.cydalia.MainActivity;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.AdvertisementManager;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.LygDetailInfo;
import com.cydalia.datacenter.LygItem;
import com.cydalia.datacenter.LygOrderResult;
import com.cydalia.datacenter.ShareInfo;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccAlertDialogBuilder;
import com.cydalia.util.WccBannerBar;
import com.cydalia.util.WccTitleBar;

import java.util.Vector;

public class LYGEventsDetailActivity extends BaseActivity {
	
	private final String TAG = "LYGEventsActivity";
	
	private WccBannerBar lygBanner = null;
	private LinearLayout product = null;	
	private ScrollView sv_product = null;
	private TextView flashSaleShader = null;

	private TextView price = null;
	
	private ImagesNotifyer imageNotifyer; 
	private LYGBaseTimer timer = null;

	private TextView joinBtn = null;
	private TextView time = null;
	private TextView joinCount = null;
	
	private WccTitleBar titlebar;
	private ImageTextView waitingView;
	
	private String actId = null;
	private String key = null;
	private String fromId;
	private Activity context = this;
	
	private LYGEventDetailSubViewFactory.PanicBuyingView panicBuyingSubView = null;
	private boolean UserIsAreadyLogin = false;
	
	private Handler handler = null;
	
	/**
	 * Current stage as an EventType code, taken from the item's status; a NowEvent the user has
	 * already joined is held as Participated.
	 */
	private int type;
	
	private boolean GetDataForNextDeadline = false; //由于超时，第二次获取数据
	/**
	 * Stays true until the first successful bind; while it is true, an error reply shows the fail
	 * view and the timer-end refetch is suppressed.
	 */
	private boolean GetDataForIniatialization = true; //第一次获取
	
	private LYGEventDetailSubViewFactory.FlashSaleView flashSaleSubView = null;

	/**
	 * Stage codes compared against the item's status; getNextStage chains 0 through 6, while
	 * Participated (7) exists only on the client and is mapped back to NowEvent when a timer ends.
	 */
	public interface EventType{
		int UNknown = -1;
		int FutureEvent = 0;
		int NowEvent = 1;
		int WillLottery = 2;
		int WillFlashSale = 3;
		int FlashSaling = 4;
		int PanicBuying = 5;
		int HistoryEvent = 6;
		int Participated = 7;
	}

	/**
	 * Returns the stage after nowStage, for example WillLottery (2) gives WillFlashSale (3);
	 * HistoryEvent, Participated and unknown codes give -1, which updateRemarkView's switch
	 * ignores.
	 */
	private int getNextStage(int nowStage) {
		int nextStage = -1;
		switch (nowStage) {
		case EventType.FutureEvent:
			nextStage = EventType.NowEvent;
			break;

		case EventType.NowEvent:
			nextStage = EventType.WillLottery;
			break;

		case EventType.WillLottery:
			nextStage = EventType.WillFlashSale;
			break;

		case EventType.WillFlashSale:
			nextStage = EventType.FlashSaling;
			break;

		case EventType.FlashSaling:
			nextStage = EventType.PanicBuying;
			break;

		case EventType.PanicBuying:
			nextStage = EventType.HistoryEvent;
			break;

		default:
			break;
		}
		return nextStage;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lyg_act_detail);
		// findViews must run first, because setListener, setFailView and lygBanner.init all
		// dereference the fields it fills.
		findViews();
		setListener();
		setFailView(waitingView, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideFailView();
				startGetData();
			}
		});

		Intent data = getIntent();
		actId = data.getStringExtra("actId");
		fromId = data.getStringExtra("From");
		// The hashCode string ties requests to this instance; onDestroy sends the same key with
		// RequireCancel.
		key = String.valueOf(hashCode());
		imageNotifyer = new ImagesNotifyer();

		// Created on the main thread in onCreate, so every case below may touch views directly.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {

					case MessageConstant.SearchFinished:
						// Reply to the detail request from startGetData, which sends DataType 402.
						if (402 == msg.arg1) {
							LygDetailInfo info = (LygDetailInfo) msg.obj;
							int errorType = DataConverter.parseInt(
									info.getErrorType(), -1);
							// parseInt falls back to -1, so a missing or non-numeric error type is
							// treated as a failure too; the fail view appears only during the
							// first load.
							if (errorType == LygDetailInfo.ErrorType.Error || errorType == -1) {
								if (GetDataForIniatialization) {
									showFailView(true);
								}
								return;
							}

							// On a deadline refetch the sub-views are not rebuilt, because bind
							// would create and add a fresh set to product; only the stage, timer
							// and remark are refreshed.
							if (GetDataForNextDeadline) {
								//更新数据情形下不恢复View
								GetDataForNextDeadline = false;
								addTimerOnStatus(info);
								break;
							}
							hideFailView();
							bind(info);
							// Cleared only after a successful bind, which is what allows later
							// deadline refetches.
							GetDataForIniatialization = false;
						} else if (403 == msg.arg1) {
							LygOrderResult orderResult = (LygOrderResult) msg.obj;
							updateOrderResult(orderResult);
						}
						break;

					case MessageConstant.ImageChanged:
						imageNotifyer.UpdateView((String) msg.obj);
						break;

					case MessageConstant.SHOW_DIALOG:
						// Join requests show progress in the title bar; other requests show the
						// waiting view, except during a deadline refetch, where the page already
						// on screen stays visible.
						if (403 == msg.arg1) {
							titlebar.showProgressBar();
						} else {
							if (!GetDataForNextDeadline) {
								showWaitingView(context);
							}
						}
						break;

					case MessageConstant.CLOSE_DIALOG:
						if (403 == msg.arg1) {
							titlebar.hideProgressBar();
						}
						break;

					case 111:
					case 113:
						// flashSaleShader stays null until bind has created a flash sale sub-view.
						if (null != flashSaleShader) {
							flashSaleShader.setVisibility(View.GONE);	
						}
						// A NowEvent becomes Participated here, so the next timer end still maps
						// it back to NowEvent.
						if (type == EventType.NowEvent) {
							type = EventType.Participated;
						}
						break;
					case 41266:
						// The banner message carries an Integer id in obj; only the LygBanner id
						// is refreshed.
						int id = (Integer) msg.obj;
						if (id == AdvertisementManager.AdvType.LygBanner) {
							setAdverts(id);
						}
						break;

					default:
						break;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		// Registered under hashCode so that UnRegisterHandler in onDestroy removes the same entry.
		HardWare.getInstance(this).RegisterHandler(handler, hashCode());
		lygBanner.init(true, true, false, false, true);
		int bannerId = AdvertisementManager.AdvType.LygBanner;
		putBanner(bannerId, lygBanner);
		startGetData();
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onDestroy() {
		super.onDestroy();
		HardWare.sendMessage(WccApplication.getHandler(),
				MessageConstant.RequireCancel, key);
		HardWare.getInstance(context).UnRegisterHandler(hashCode());
		// Cancelling the timers stops their callbacks from posting view updates after the activity
		// is gone.
		if (timer != null) {
			timer.cancel();
		}
		if (flashSaleSubView != null) {
			flashSaleSubView.concelTimer();
		}
	}

	private void findViews() {
		joinBtn = (TextView) findViewById(R.id.lyg_tv_submit);
		time = (TextView) findViewById(R.id.lyg_tv_lefttime);
		joinCount = (TextView) findViewById(R.id.lyg_tv_joincount);

		titlebar = (WccTitleBar) findViewById(R.id.lyg_titlebar);
		titlebar.setTitle("活动详情");
		waitingView = (ImageTextView) findViewById(R.id.lyg_waitingview);
		price = (TextView) findViewById(R.id.lyg_tv_price);
		product = (LinearLayout) findViewById(R.id.lyg_ll_product);
		sv_product = (ScrollView) findViewById(R.id.lyg_sv_product);
		lygBanner = (WccBannerBar) findViewById(R.id.lygbanner);
	}

	private void setListener() {
		titlebar.setLeftOperationClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				context.finish();
			}
		});

		joinBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Login state is read again on each click.
				UserIsAreadyLogin = WccConfigure
						.getIsUserLogin(LYGEventsDetailActivity.this);
				if (UserIsAreadyLogin) {
					if (Validator.isEffective(actId)) {
						// The button stays disabled until updateOrderResult; it is enabled again
						// only on the path that shows the result dialog.
						joinBtn.setEnabled(false);
						joinSubmit(actId);
					}
				} else {
					MainActivity.loginFirst(LYGEventsDetailActivity.this,true, false);
				}
			}
		});
	}

	/****************************** 异步及事件处理 **************************************/

	private void startGetData() {
		MapArgs margs = new MapArgs();
		margs.put("MapKey", key);
		margs.put("Callback", handler);
		margs.put("DataType", 402);
		margs.put("ActId", actId);
		margs.put("From", fromId);
		HardWare.sendMessage(WccApplication.getHandler(),
				MessageConstant.RequireData, margs);
	}

	/**
	 * info is captured by the listener, so the share data comes from the bind that set it.
	 */
	private void setRightOperation(final LygDetailInfo info){
		titlebar.setRightOperation("分享", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean noUrl;
				ShareInfo shareInfo = info.getShareInfo();
				String text = (shareInfo == null) ? "" : shareInfo.getContent();
				// noUrl is true when there is no share info or its image URL is not effective; the
				// share text is empty when there is no share info.
				if(shareInfo != null && Validator.isEffective(shareInfo.getImageUrl())){
					noUrl = false;
				}else{
					noUrl = true;
				}
				WccAlertDialogBuilder mWccAlertDialogBuilder = new WccAlertDialogBuilder(context,
						null, "请选择分享方式", text, "我查查0元购，免费抽大奖", noUrl);
				mWccAlertDialogBuilder.setHandler(new ShareHandler(context, shareInfo, noUrl, actId));
			}
		});
	}
	
	private void addTimerOnStatus(LygDetailInfo info){
		// Status 1 with isPartIn true becomes Participated (7), so the timer starts and the button
		// reads "再次参与".
		type = info.getLygItem().getStatus();
		LygItem item = info.getLygItem();
		if ( type == EventType.NowEvent && item !=null && item.isPartIn()) {
			type = EventType.Participated;
		}
		String text = null;
		// Only stages with a countdown start a timer; the other stages just get their fixed
		// remark.
		if ( type == EventType.FutureEvent || type == EventType.NowEvent
				|| type == EventType.WillLottery || type == EventType.Participated) {
			addTimer(info);
			// If addTimer rejected the times, timer keeps any instance from an earlier call.
			text = timer != null ? timer.getStrLeftTime() : null;
			updateRemarkView(text, type);
		} else {
			updateRemarkView(text, type);
		}
	}
	
	private void bind(LygDetailInfo info) {
		// When the item is null, only the scroll view is shown and nothing else is bound.
		sv_product.setVisibility(View.VISIBLE);
		LygItem itemInfo = info.getLygItem();
		if (itemInfo != null) {
			price.setText(DataConverter.getCurrencySymbolById(null)+ itemInfo.getoPrice());
			// The original price is shown struck through, prefixed with the currency symbol.
			price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			joinCount.setText(itemInfo.getRemark());
			
			addTimerOnStatus(info);
			setRightOperation(info);
			
			// Sub-views receive actId and this activity's handler.
			LYGEventDetailSubViewFactory factory = new LYGEventDetailSubViewFactory(this, actId, handler);
			// Sub-views are appended to product in this order, and each optional one is added only
			// when its data is present; comments are always added.
			if (Validator.isEffective(info.getShortDesc())) {
				LYGEventDetailSubViewFactory.SubView shortDesc = factory.creat(LYGEventDetailSubViewFactory.SubModuleType.ShortDesc);
				shortDesc.bind(info);
				shortDesc.addViewTo(product);
			}
			if(Validator.isEffective(info.getWinners())){
				LYGEventDetailSubViewFactory.SubView lotteryWinersView = factory.creat(LYGEventDetailSubViewFactory.SubModuleType.LotteryWiner);
				lotteryWinersView.bind(info.getWinners());
				lotteryWinersView.addViewTo(product);
			}
			if(itemInfo.getMediaInfo() != null){
				LYGEventDetailSubViewFactory.SubView Testimonial = factory.creat(LYGEventDetailSubViewFactory.SubModuleType.Testimonial);
				Testimonial.bind(itemInfo.getMediaInfo());
				Testimonial.addViewTo(product);
			}
			if(info.getSeckillInfo() != null){
				flashSaleSubView = (LYGEventDetailSubViewFactory.FlashSaleView) factory.creat(LYGEventDetailSubViewFactory.SubModuleType.FlashSale);
				// The shader is kept so the handler can hide it on messages 111 and 113.
				flashSaleShader = flashSaleSubView.getShader();
				flashSaleSubView.setNotifyer(imageNotifyer);
				flashSaleSubView.bind(info);
				flashSaleSubView.addViewTo(product);
			}
			if(info.getOnSaleInfo() != null){
				panicBuyingSubView = (LYGEventDetailSubViewFactory.PanicBuyingView) factory.creat(LYGEventDetailSubViewFactory.SubModuleType.PanicBuying);
				panicBuyingSubView.setNotifyer(imageNotifyer);
				panicBuyingSubView.bind(info);
				panicBuyingSubView.addViewTo(product);
			}
			if (Validator.isEffective(info.getShortRule())) {
				LYGEventDetailSubViewFactory.SubView rulesView = factory.creat(LYGEventDetailSubViewFactory.SubModuleType.Rules);
				rulesView.bind(info);
				rulesView.addViewTo(product);
			}
			LYGEventDetailSubViewFactory.CommentsView commentsView = (LYGEventDetailSubViewFactory.CommentsView) factory.creat(LYGEventDetailSubViewFactory.SubModuleType.Comments);
			commentsView.setNotifyer(imageNotifyer);
			commentsView.bind(info);
			commentsView.addViewTo(product);
		}
	}

	/**
	 * The reply returns as SearchFinished with arg1 403; SHOW_DIALOG and CLOSE_DIALOG with arg1
	 * 403 toggle the title bar progress.
	 */
	private void joinSubmit(String actId) {
		MapArgs margs = new MapArgs();
		margs.put("MapKey", key);
		margs.put("Callback", handler);
		margs.put("DataType", 403);
		margs.put("ActId", actId);
		HardWare.sendMessage(WccApplication.getHandler(),
				MessageConstant.RequireData, margs);
	}

	// 活动时长
	private void addTimer(LygDetailInfo info) {
		LygItem itemInfo = info.getLygItem();
		long curTime, endTime;
		// Both times default to -1 when unparsable, so the timer starts only when both are
		// positive.
		curTime = DataConverter.parseLong(itemInfo.getCurTime(), -1);
		endTime = DataConverter.parseLong(itemInfo.getDeadLine(), -1);
		if (curTime > 0 && endTime > 0) {
			timer = new LYGBaseTimer(curTime, endTime);
			timer.setListener(new LYGBaseTimer.TimeChangeListener() {

				@Override
				public void onWaitFirstEnd(Vector<Long> lefttime) {

					// Timer callbacks are posted through the handler so that view updates run on
					// the main thread.
					handler.post(new Runnable() {
						@Override
						public void run() {
							updateRemarkView(timer.getStrLeftTime(), type);
						}
					});
				}

				@Override
				public void onWaitSecondEnd(Vector<Long> lefttime) {
				}

				@Override
				public void onWaitThirdEnd(Vector<Long> lefttime) {
				}

				@Override
				public void onCancel() {
					handler.post(new Runnable() {
						@Override
						public void run() {
							// A joined user at the deadline: stage 1 gives next stage 2,
							// needGetData(1) is true, so a refetch starts and the remark shows
							// "等待开奖".
							int stage = type == EventType.Participated ? EventType.NowEvent : type;
							int nextStage = getNextStage(stage);
							// A refetch starts only after the first load has succeeded and when
							// none is already pending.
							if (needGetData(stage) && !GetDataForIniatialization
									&& !GetDataForNextDeadline) {
								GetDataForNextDeadline = true;
								startGetData();
							}
							// The remark moves to the next stage at once, before any refetch reply
							// arrives.
							updateRemarkView(timer.getStrLeftTime(), nextStage);
							if (nextStage == EventType.NowEvent) {
								//启用立即参与
								if (null != panicBuyingSubView) {
									panicBuyingSubView.setBuyingEnabled(true);
								}
							}
						}
					});
				}
			});
			timer.start();
		}
	}

	/**
	 * True only for FutureEvent, NowEvent and WillLottery, the stages whose timer end triggers a
	 * refetch.
	 */
	private boolean needGetData(int type) {
		boolean needGetData = false;
		switch (type) {
		case EventType.FutureEvent:
		case EventType.NowEvent:
		case EventType.WillLottery:
			needGetData = true;
			break;
		}
		return needGetData;
	}

	private void setActionInfo(String text, int textSize) {
		joinBtn.setText(text);
		joinBtn.setTextColor(Color.WHITE);
		joinBtn.setTextSize(textSize);
	}

	private void setTimeInfo(String text, int size, int resId) {
		time.setText(text);
		time.setTextSize(size);
		time.setTextColor(getResources().getColor(resId));
	}

	private void updateRemarkView(String text, int Type) {
		// The button is enabled only for NowEvent and Participated.
		switch (Type) {
		case EventType.FutureEvent:
			joinBtn.setEnabled(false);
			setActionInfo("即将开始", 16);
			break;
		case EventType.NowEvent:
			joinBtn.setEnabled(true);
			setActionInfo("立即参与", 16);
			break;
		case EventType.WillLottery:
			joinBtn.setEnabled(false);
			setActionInfo("等待开奖", 16);
			break;
		// From WillFlashSale onward the time view gets a fixed label and the method returns,
		// ignoring text.
		case EventType.WillFlashSale:
			joinBtn.setEnabled(false);
			setActionInfo("已开奖", 16);
			setTimeInfo("等待秒杀", 13, R.color.black);
			return;
		case EventType.FlashSaling:
			joinBtn.setEnabled(false);
			setActionInfo("已开奖", 16);
			setTimeInfo("秒杀进行中", 13, R.color.black);
			return;
		case EventType.PanicBuying:
			joinBtn.setEnabled(false);
			setActionInfo("已开奖", 16);
			setTimeInfo("抢购进行中", 13, R.color.black);
			return;
		case EventType.HistoryEvent:
			joinBtn.setEnabled(false);
			setActionInfo("已开奖", 16);
			setTimeInfo("活动结束", 13, R.color.black);
			return;
		case EventType.Participated:
			joinBtn.setEnabled(true);
			setActionInfo("再次参与", 16);
			break;
		default:
			break;
		}

		// For the countdown stages an empty text leaves the previous time text in place; unknown
		// stages such as -1 leave the button untouched.
		if (Validator.isEffective(text)) {
			setTimeInfo(text, 13, R.color.black);
		}

	}

	private void updateOrderResult(LygOrderResult orderResult) { // 提交订单结果
		String errtype = orderResult.getErrorType();
		// "254" or "255" shows a toast and leaves the button disabled; "100" starts the login
		// exception flow; any other value shows the result dialog.
		if (!("254".equals(errtype) || "255".equals(errtype))) {
			if (!"100".equals(errtype)) {
				LYGOrderResultDialog dialog = new LYGOrderResultDialog(context, orderResult, actId);
				dialog.setHandler(handler);
				dialog.show();
				joinBtn.setEnabled(true);
			} else {
				MainActivity.loginException(this, false, true,false, false);
			}

		} else {
			HardWare.ToastShort(context, "网络服务异常, 获取信息失败!");
		}
	}

}
