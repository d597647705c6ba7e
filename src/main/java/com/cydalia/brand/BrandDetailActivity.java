/*
 * Shows a brand's or a store's goods in paged grids, picking its mode from the launching intent's
 * "come_from" value. Brand entries get three tabs (promotion, hot, new). Other entries lose the
 * tab row; the local entry uses one category-filtered buy grid instead. onCreate reads the intent,
 * binds views, sets listeners and registers a Handler with the app hardware. Each onResume calls
 * showContentView, which builds a tab's adapter once and starts the first fetch. Results return as
 * SearchFinished messages, and updateBrandInfo pushes the agent's lists into the grids. The
 * current tab in int_flag picks the request key, the agent read on completion and the adapter
 * refreshed when an image finishes.
 */
package com.cydalia.brand;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.BaseActivity;
import com.cydalia.PullToRefreshView;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.compare.CommentsActivity;
import com.cydalia.datacenter.AdvertisementManager;
import com.cydalia.datacenter.CategoryNode;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.ListPageAble;
import com.cydalia.datacenter.NewCategoryInfo;
import com.cydalia.datacenter.StoreInfo;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.supermarket.SelectCategoryActivity;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccBannerBar;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccViewHolder;
import com.cydalia.util.WccMapCache;
import com.cydalia.util.WccTabBar;
import com.cydalia.util.WccTrimListAdapter;

public class BrandDetailActivity extends BaseActivity
{
	private static final String TAG = "BrandDetailActivity";

	/**
	 * Set from the last BrandInfo shown. It is static, so every instance of this activity shares
	 * it.
	 */
	public static boolean isCoupon = false;
	/**
	 * While true, tapping the category bar opens no new picker. This class only clears it, when a
	 * BUY result arrives.
	 */
	public static boolean isSelectCategoryActivityExist = false;

	private final Context context = this;
	/**
	 * The four codes PROMOTION, HOT, NEW and BUY name the content kinds. They also suffix the
	 * per-kind request keys built by getKey.
	 */
	private static final int PROMOTION = 100;//促销
	private static final int HOT = 101;		//热卖
	private static final int NEW = 102;		//新品
	private static final int BUY = 103;
	/**
	 * Shares the value 100 with PROMOTION, but it is used only as a Handler message code, so the
	 * two never mix.
	 */
	private static final int RecedeImage = 100;

	private TextView tv_title,tvSubTitle;
	private Button btn_back;
	
	private WccImageView img_brand_coupon;
	private WccImageView img_attention_new, nodata_img;
	Button			 btn_comments;
	/**
	 * The currently shown content kind, starting at PROMOTION. onResume forces BUY for the local
	 * entry, and tab clicks change it.
	 */
	private int int_flag = 100;
	/**
	 * Handed to every adapter on each showContentView. Nothing in this class changes it.
	 */
	private boolean showImage = true;

	private ListPageAble<PearlBaseInfo> list_promotion, list_hot, list_new;


	/**
	 * Each flag turns true once its kind has received a non-empty list. After that, showing the
	 * kind again just refreshes its adapter instead of fetching page 1.
	 */
	private boolean getPromotioned = false, getHoted = false, getNewed = false,getBuyed=false;
	/**
	 * Mirrors the follow state read from BrandDataHelper. The attention click toggles it.
	 */
	private boolean isAttentioned = false;
	private WccTabBar wccTabBar;
	
	private PullToRefreshView pullview_promotion, pullview_hot,pullview_new,pullview_buy;
	private GridView gridview_promotion, gridview_hot,gridview_new,gridviewBuy;
	private WccListAdapter adapter_promotion, adapter_hot,adapter_new;
	private WccTrimListAdapter adapter_buy;
	private BrandInfoAgent agent;
	protected BrandDataProvider dataprovider;
	private ProgressDialog pDialog;
	private BrandDataHelper helper;
	private BrandInfo brandInfo;
	/**
	 * The page number most recently requested. TabChanged shows the progress dialog only while it
	 * is 1, so "load more" requests run without the dialog.
	 */
	private int curPage = 1;

	private String brand_id = "", brand_title = "";
	/**
	 * The value -1 means the extra was absent. Values 0, 3, 4 and 5 mark a brand entry, 1 and 7 a
	 * supermarket, 2 the local store entry and 6 a module goods list.
	 */
	private int ComeFromType = -1;
	private WccApplication app;
	/**
	 * The last first-visible position per grid. The scroll listener only does work when this
	 * changes.
	 */
	private int last_promotion = 0, last_hot = 0, last_new = 0,lastBuy=0;
	private ImagesNotifyer imagesnotifyer;
	/**
	 * The toString of each list's first item. CLOSE_DIALOG compares a finished image URL against
	 * it to decide whether to refresh that grid.
	 */
	private String firstProImage, firstHotImage, firstNewImage,firstBuyImage;

	private Handler handler; // 异步消息handler
	/**
	 * The activity's hashCode as text. getKey appends a kind code to it, so each kind of each
	 * instance has its own agent key.
	 */
	private String key;
	/**
	 * Cleared on the first successful update, so the slide-back timer thread starts at most once
	 * per activity.
	 */
	private boolean isRecede = true; // 已经滑动，再次添加的时候则不需要再添加图标回滑

	private LinearLayout lL_img;
	private Intent intent;
	private LinearLayout lLCategory,lLSecondOrThird;
	private NewCategoryInfo newCategoryInfo;
	private TextView tvFirstLevel, tvSecondLevel, tvThirdLevel, tvSprit;
	private RelativeLayout layout;
	WccMapCache resultCache;
	/**
	 * Category ids confirmed by the last non-empty BUY result; "-1" means none. The temp ids hold
	 * the latest choice from the intent or the picker until such a result arrives.
	 */
	private String mainId="-1",subId="-1",thirdId="-1";
	private String tempMainId="-1",tempSubId="-1",tempThirdId="-1";
	
	private String storeId="";
	private String pearlbaseId="";
	private String storeName = "";
	
	private boolean isBrand = false;
	private boolean isSuperMarket = false;
	
	/**
	 * Request code for SelectCategoryActivity, checked in onActivityResult.
	 */
	public static final int RequestCode = 110;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		resultCache = new WccMapCache();
		app = (WccApplication) getApplication();
		this.setContentView(R.layout.brand_detail);
		imagesnotifyer = new ImagesNotifyer();
		dataprovider =   BrandDataProvider.getInstance(app);
		key = "" + hashCode();
		// getIntentData must run before findViews, because findViews reads isBrand and
		// isSuperMarket to pick the banner and hide the tabs.
		getIntentData();
		helper = BrandDataHelper.getInstance(this);
		findViews();
		setListeners();
		// initData needs btn_comments, tv_title and tvSubTitle, so it has to follow findViews.
		initData();
		initializeTabBar();
		pDialog = new ProgressDialog(context);
		pDialog.setMessage("正在获取信息...");
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		// Cancelling the progress dialog with back closes the whole activity, not just the dialog.
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				try 
				{
					switch (msg.what) 
					{
					// Advert-ready message whose obj is the advert type. Only the two types that
					// findViews asks for are applied, and only when adverts are enabled in the
					// configuration.
					case 11469105:
						if (WccConfigure.getIsShowAdvert(BrandDetailActivity.this)) 
						{
							int reqCode = (Integer) msg.obj;
							if (reqCode == AdvertisementManager.AdvType.CommodityDetail2 || reqCode == AdvertisementManager.AdvType.Express) 
							{
								setAdverts(reqCode);
							}
						}
						break;
					// Only Brand-type results are handled. The agent is looked up under the key of
					// the kind now in int_flag. A null current data shows the empty or error
					// screen instead of the grids.
					case MessageConstant.SearchFinished:
						if (WccBrandAgent.DataType.Brand == msg.arg1) 
						{
							agent = dataprovider.getBrandInfoAgent(getKey(int_flag));
							brandInfo = agent.getCurData();
							if(brandInfo==null)
							{
								showNoData(agent.hasError());
							}
							else
							{
								updateBrandInfo(brandInfo, agent.hasError(),int_flag);
							}
						}
						break;
					// Progress is shown only for first-page loads that are not follow-list
					// requests. PageChanged below dismisses it under the same follow-list check.
					case MessageConstant.TabChanged:
						if (pDialog != null&&msg.arg1!=WccBrandAgent.DataType.BrandFollow&&curPage==1) 
						{
							pDialog.show();
						}
						break;
					case MessageConstant.PageChanged:
						if (pDialog != null&&msg.arg1!=WccBrandAgent.DataType.BrandFollow) 
						{
							pDialog.dismiss();
						}
						break;
					// The obj is a finished image URL. Only the visible kind's adapter is
					// refreshed, and only when the URL equals that kind's first item string, so
					// other grids are not redrawn for every image.
					case MessageConstant.CLOSE_DIALOG:
						String url = (String) msg.obj;
						imagesnotifyer.UpdateView(url);
						if (PROMOTION == int_flag) 
						{
							if (url.equals(firstProImage))
							{
								adapter_promotion.notifyDataSetChanged();
							}
						}
						else if (HOT == int_flag) 
						{
							if (url.equals(firstHotImage)) 
							{
								adapter_hot.notifyDataSetChanged();
							}
						}
						else if (NEW == int_flag) 
						{
							if (url.equals(firstNewImage)) 
							{
								adapter_new.notifyDataSetChanged();
							}
						}
						else if(BUY == int_flag)
						{
							if(url.equals(firstBuyImage))
							{
								adapter_buy.notifyDataSetChanged();
							}
						}
						break;
					case RecedeImage:// 接收开始图片自动收回的信息
						
						// Example: an attention image 100 px wide gives startR = -(int)56.8 = -56.
						// slideview(0, 56) then moves the icon strip 56 px right.
						int startR = -(int)(0.568*img_attention_new.getWidth());
						slideview(0,-startR);
						break;
					default:
						break;
					}
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
				
			};
		};
		// Registered under this instance's hashCode. onDestroy unregisters with the same value.
		app.getHardware().RegisterHandler(handler, this.hashCode());
	}
	
	private String getKey(int type)
	{
		// Example: key "12345" and HOT give "12345_101".
		return key+"_"+type;
	}
	
	private void getIntentData()
	{
		intent = getIntent();
		// This stays null when the extra is missing. Requests that use brand_id then carry null as
		// the store id.
		brand_id = intent.getStringExtra("goods_brandid");
		ComeFromType = intent.getIntExtra("come_from", -1);
		if(3==ComeFromType
				||4==ComeFromType
				||5==ComeFromType
				||ComeFromType==0)
		{
			isBrand = true;
		}
		else if(7 == ComeFromType
				||1==ComeFromType)
		{
			isSuperMarket = true;
		}
	}
	
	/**
	 * 根据ComefromType来做处理的地方
	 */
	private void initData()
	{
		// For the local store entry, comments are hidden and the category ids come from the
		// intent. They are copied into the temp ids so the first BUY fetch uses them.
		if(2 ==ComeFromType)//本地
		{
			btn_comments.setVisibility(View.GONE);
			mainId = intent.getStringExtra("mainId");
			subId = intent.getStringExtra("subId");
			thirdId = intent.getStringExtra("thirdId");
			
			tempMainId = mainId;
			tempSubId = subId;
			tempThirdId = thirdId;
			
			// The store for the selected city is read from the shopping store info first. If that
			// is null, the extra store info is used.
			StoreInfo info = WccConfigure.getShoppingStoreInfo(context, BrandConfigure.getSelectedCityId(context));
			
			if(info==null)
			{
				info = WccConfigure.getShoppingStoreInfoExtra(context, BrandConfigure.getSelectedCityId(context));
			}
			// This local storeName shadows the field, which is why the field is assigned through
			// this.storeName below.
			String brandName ="",storeName = "";
			if(info!=null)
			{
				brandName = info.getBrandName();
				storeName = info.getName();
				
				storeId = info.getId();
				this.storeName = info.getName();
			}
			
			// The title and subtitle change only for non-empty names, so the layout defaults stay
			// otherwise.
			if(Validator.isEffective(brandName))
			{
				tv_title.setText(brandName);
			}
			if(Validator.isEffective(storeName))
			{
				tvSubTitle.setText(storeName);
				tvSubTitle.setVisibility(View.VISIBLE);
			}
		}
		else if(6 ==ComeFromType)//模块商品列表
		{
			// Sent later as MainCateId in every request for this entry.
			pearlbaseId = intent.getStringExtra("pearlId");
		}
		else
		{
			btn_comments.setVisibility(View.VISIBLE);
		}
	}

	private void findViews() 
	{
		tv_title = (TextView) findViewById(R.id.tv_title);
		tvSubTitle = (TextView)findViewById(R.id.tv_subtitle);
		btn_back = (Button) findViewById(R.id.btn_branddetail_back);
		
		btn_comments = (Button) findViewById(R.id.tv_branddetail_comments);
		img_attention_new = (WccImageView) findViewById(R.id.img_attention);
		img_brand_coupon = (WccImageView) findViewById(R.id.img_coupon);
		
		wccTabBar = (WccTabBar) findViewById(R.id.tabbar_brand);

		lL_img = (LinearLayout) findViewById(R.id.lL_img);
		
		pullview_promotion = (PullToRefreshView) findViewById(R.id.pull_refresh_view_promotion);
		pullview_hot = (PullToRefreshView) findViewById(R.id.pull_refresh_view_hot);
		pullview_new = (PullToRefreshView) findViewById(R.id.pull_refresh_view_new);
		pullview_buy = (PullToRefreshView) findViewById(R.id.pull_refresh_view_buy);
		
		gridview_promotion = (GridView) findViewById(R.id.branddetail_gridview_promotion);
		gridview_hot = (GridView) findViewById(R.id.branddetail_gridview_hot);
		gridview_new = (GridView) findViewById(R.id.branddetail_gridview_new);
		gridviewBuy = (GridView)findViewById(R.id.gridview_buy);
		
		layout = (RelativeLayout) findViewById(R.id.nodata_layout);
		nodata_img = (WccImageView) findViewById(R.id.nodata_img);

		lLCategory = (LinearLayout)findViewById(R.id.lL_category);
		tvFirstLevel = (TextView)findViewById(R.id.tv_level_first);
		tvSecondLevel = (TextView)findViewById(R.id.tv_level_second);
		tvThirdLevel = (TextView)findViewById(R.id.tv_level_third);
		tvSprit = (TextView)findViewById(R.id.tv_sprit);
		lLSecondOrThird = (LinearLayout)findViewById(R.id.lL_level_secondorthird);
		
		WccBannerBar wccBannerBar = (WccBannerBar)findViewById(R.id.branddetail_bannerbar);
		// Non-brand entries hide the tab row. Only supermarket entries get a banner there, of
		// Express type. Brand entries get CommodityDetail2, the other type the advert message
		// accepts.
		wccBannerBar.init(true, true, false, false, true);
		if(!isBrand)
		{
			((LinearLayout)findViewById(R.id.lL_branddetail_tabs)).setVisibility(View.GONE);
			
			if(isSuperMarket)
			{
				putBanner(AdvertisementManager.AdvType.Express, wccBannerBar);
			}
		}
		else
		{
			putBanner(AdvertisementManager.AdvType.CommodityDetail2, wccBannerBar);
		}
	}

	private void setListeners() 
	{
		btn_back.setOnClickListener(new Button.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				// Clears the brand-activity flag before closing; onKeyDown does the same for the
				// hardware back key.
				BrandConfigure.setBrandActivity(app,false);
				finish();
			}
		});

		btn_comments.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				// Does nothing until brand data has loaded. Supermarkets open comments with
				// FromType 7 and a mallId, other sources with FromType 6 and a brandId.
				// onActivityResult ignores this request code 0.
				if (brandInfo != null) 
				{
					Intent intent = new Intent(BrandDetailActivity.this,CommentsActivity.class);
					intent.putExtra("TopicName", brandInfo.getName());
					if(isSuperMarket)
					{
						intent.putExtra("FromType", 7);
						intent.putExtra("mallId", brandInfo.getID());
					}
					else
					{
						intent.putExtra("brandId", brandInfo.getID());
						intent.putExtra("FromType", 6);
					}
					startActivityForResult(intent, 0) ;
				}
			}
		});
		// 关注
		img_attention_new.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					// The image is disabled during the change so repeated taps cannot follow or
					// unfollow twice. It needs brandInfo to be loaded, because both branches
					// update it.
					if (v.getVisibility() == View.VISIBLE)
					{
						img_attention_new.setEnabled(false);
						if (isAttentioned) 
						{
							// Follow type 2 is the same value updateBrandInfo passes to
							// isFollowed, so the state read there matches what is written here.
							helper.deleteFollow(2, brand_id);
							img_attention_new.setImageResource(R.drawable.img_uncollected);
							Toast.makeText(context, "取消关注成功!", Toast.LENGTH_SHORT).show();
							brandInfo.setIsFollowed(false);
							isAttentioned = false;
						} 
						else 
						{
							helper.putFollow(2,
									brandInfo, BrandConfigure
											.getSelectedCityId(getApplicationContext()));
							img_attention_new.setImageResource(R.drawable.img_iscollected);
							Toast.makeText(context, "添加关注成功!", Toast.LENGTH_SHORT).show();
							brandInfo.setIsFollowed(true);
							isAttentioned = true;
							WccReportManager.getInstance(BrandDetailActivity.this).addReport(BrandDetailActivity.this, "Click.AddBrand", "NewPromotion", brand_id, BrandConfigure.getSelectedCityId(BrandDetailActivity.this));
						}
						img_attention_new.setEnabled(true);
					}
				} 
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
		
		// Each pull view gets both completion calls once, before any data is requested.
		pullview_promotion.onHeaderRefreshComplete();
		pullview_hot.onHeaderRefreshComplete();
		pullview_new.onHeaderRefreshComplete();
		pullview_buy.onHeaderRefreshComplete();
		
		pullview_promotion.onFooterRefreshComplete();
		pullview_hot.onFooterRefreshComplete();
		pullview_new.onFooterRefreshComplete();
		pullview_buy.onFooterRefreshComplete();
		//优惠券
		img_brand_coupon.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Opens the coupon screen for the loaded brand's coupon id and reports the click.
				// The image is only visible when the brand has a coupon.
				Intent intent = new Intent(context,BrandCouponActivity.class);
				intent.putExtra("goods_couponid", brandInfo.getCouponId());
				startActivity(intent);
				WccReportManager.getInstance(BrandDetailActivity.this).addReport(BrandDetailActivity.this, "Click.BCoupon", "NewPromotion", brandInfo.getCouponId(), BrandConfigure.getSelectedCityId(BrandDetailActivity.this));
			}
		});
		//代购时选择分类
		lLSecondOrThird.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// The picker reports the chosen ids back through onActivityResult with
				// RequestCode.
				if(!isSelectCategoryActivityExist)
				{
					Intent intent = new Intent(context,SelectCategoryActivity.class);
					intent.putExtra("mainId", mainId);
					intent.putExtra("subId", subId);
					intent.putExtra("thirdId", thirdId);
					intent.putExtra("fromtype", "BrandDetailActivity");
					startActivityForResult(intent, RequestCode);
				}
			}
		});
	}
	/**
	 * 初始化选项卡
	 */
	private void initializeTabBar() 
	{
		// The tab tags are the kind codes as text, which MyTabClickListener parses back. BUY has
		// no tab; it is reached only through the local entry.
		wccTabBar.addTab("促销", -1, String.valueOf(PROMOTION), new MyTabClickListener(wccTabBar, String.valueOf(PROMOTION)));
		wccTabBar.addTab("热卖", -1, String.valueOf(HOT), new MyTabClickListener(wccTabBar, String.valueOf(HOT)));
		wccTabBar.addTab("新品", -1, String.valueOf(NEW), new MyTabClickListener(wccTabBar, String.valueOf(NEW)));
		// Called after all three addTab calls, once the tab set is complete.
		wccTabBar.setFillTabDone();
	}

	private class MyTabClickListener extends WccTabBar.TabClickListener 
	{
		protected MyTabClickListener(WccTabBar wccTabBar, String index) 
		{
			// TabClickListener is an inner class of WccTabBar, so its constructor must be called
			// on a WccTabBar instance with this qualified super syntax.
			wccTabBar.super(index);
		}

		@Override
		public void showContent(String index) 
		{
			// Selecting the tab that is already current does nothing, so no repeat fetch or report
			// happens.
			int actionindex = DataConverter.parseInt(index);
			if (int_flag != actionindex) 
			{
				int_flag = actionindex;
				showContentView(actionindex);
			}
		}
	}
	/**
	 * 数据更新
	 */
	private void updateBrandInfo(BrandInfo brandInfo, boolean hasError,int type) 
	{
		if (brandInfo != null) 
		{
			// BUY results leave the title and comment count alone, so the local store's name and
			// subtitle from initData stay on screen.
			if(BUY!=type)
			{
				btn_comments.setText(brandInfo.getCommentCount() + "评论");
				brand_title = brandInfo.getName();
				if(Validator.isEffective(brand_title))
				{
					tv_title.setText(DataConverter.TrimLongerString(brand_title, 10));
				}
			}
			// 查询关注状态
			isAttentioned = BrandDataHelper.getInstance(context).isFollowed(
							2, brandInfo.getID());
			
			// The attention image shows only for brand entries, with the icon matching the current
			// follow state.
			if(!isBrand)//当不是品牌来源 (超市,读取本地和模块入口)的时候不显示关注按钮
			{
				img_attention_new.setVisibility(View.GONE);
			}
			else
			{
				if (isAttentioned) 
				{
					img_attention_new.setImageResource(R.drawable.img_iscollected);
				} 
				else
				{
					img_attention_new.setImageResource(R.drawable.img_uncollected);
				}
				img_attention_new.setVisibility(View.VISIBLE);
			}
			// 是否有优惠券
			isCoupon = brandInfo.hasCoupon();
			if (isCoupon) 
			{
				img_brand_coupon.setVisibility(View.VISIBLE);
			} 
			else 
			{
				img_brand_coupon.setVisibility(View.GONE);
			}
			//左边滑动图标
			if (isRecede) 
			{
				isRecede = false;
				new Thread(new sleepThread()).start();
			}
			ListPageAble<PearlBaseInfo> list = null;
			switch (type)
			{
			case PROMOTION:
			case HOT:
			case NEW:
				// Each tab's stored list is replaced by the list the new BrandInfo holds. The grid
				// click handlers and onMore read those fields.
				if (PROMOTION == type)
				{
					list_promotion = brandInfo.getPromos();
					list = list_promotion;
				}
				else if (HOT == type)
				{
					list_hot = brandInfo.getHots();
					list = list_hot;
				}
				else
				{
					list_new = brandInfo.getFashions();
					list = list_new;
				}
				
				// A non-empty list hides the no-data layout and clears pending image
				// notifications. It then hands the list to that tab's pull view with the error
				// state. An empty or null list switches to the no-data screen.
				if (null != list && list.size() > 0) 
				{
					layout.setVisibility(View.GONE);
					if (imagesnotifyer != null) 
					{
						imagesnotifyer.Clear();
					}
					int size = list.size();
					if (PROMOTION == type) 
					{
						pullview_promotion.setData(list);
						pullview_promotion.onComplete(hasError);
						if (size > 0) 
						{
							getPromotioned = true;
						}
						firstProImage = list.getItem(0).toString();
					} 
					else if (HOT == type) 
					{
						pullview_hot.setData(list);
						pullview_hot.onComplete(hasError);
						
						if (size > 0) 
						{
							getHoted = true;
						}
						
						firstHotImage = list.getItem(0).toString();
					} 
					else if (NEW == type) 
					{
						pullview_new.setData(list);
						pullview_new.onComplete(hasError);
						
						if (size > 0)
						{
							getNewed = true;
						}
						firstNewImage = list.getItem(0).toString();
					}
				}
				else
				{
					showNoData(agent.hasError());
				}
				break;
			default:
				break;
			}
			// BUY reads the promos list. On a non-empty result the chosen temp ids are confirmed
			// through updateCategoryInfo. On an empty result a dialog asks for another category,
			// and the confirmed ids and grid keep their old contents.
			if(BUY==type)
			{
				isSelectCategoryActivityExist = false;
				list = brandInfo.getPromos();
				
				if(null != list && list.size() > 0)
				{
					listBuy = list;
					layout.setVisibility(View.GONE);
					
					if (imagesnotifyer != null) 
					{
						imagesnotifyer.Clear();
					}
					
					int size = list.size();
					
					pullview_buy.setData(list);
					pullview_buy.onComplete(hasError);
					if (size > 0) 
					{
						getBuyed = true;
					}
					firstBuyImage = list.getItem(0).toString();
					updateCategoryInfo(tempMainId,tempSubId, tempThirdId);
				}
				else
				{
					HardWare.showDialog(context, null, "该分类暂时没有可代购的商品,请重新选择!", "确定", null, null, null);
				}
			}
		}
	}

	/**
	 * 显示左边滑动图标
	 */
	public void slideview(float start, float end)
	{
		// A horizontal-only move with overshoot, lasting one second.
		TranslateAnimation mAnimation = new TranslateAnimation(start, end, 0, 0);
		mAnimation.setInterpolator(new OvershootInterpolator());
		mAnimation.setDuration(1000);
		mAnimation.setAnimationListener(new Animation.AnimationListener()
		{
			public void onAnimationStart(Animation animation){}
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationEnd(Animation animation)
			{
				// A view animation only changes where the view is drawn. So when it ends, the
				// strip is laid out again shifted by end - start, and the animation is cleared to
				// avoid drawing it twice.
				int Lleft = lL_img.getLeft() + (int) (end - start);
				int Ltop = lL_img.getTop();
				int Lwidth = lL_img.getWidth();
				int Lheight = lL_img.getHeight();
				lL_img.clearAnimation();
				lL_img.layout(Lleft, Ltop, Lleft + Lwidth, Ltop + Lheight);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// The right margin is set to minus 0.568 of the attention image width, the same
				// share the handler used. For a 100 px image that is -56 px.
				params.setMargins(0, 0, -(int) (0.568*img_attention_new.getWidth()), 0);
				lL_img.setLayoutParams(params);
			}
		});
		lL_img.startAnimation(mAnimation);
	}

	private void startGoodsDetailActivity(PearlBaseInfo item)
	{
		// Items without an effective brand id are ignored.
		if (null != item && Validator.isEffective(item.getBrandId()))
		{
			// When BrandConfigure reports a goods activity, TargetServerChanged is broadcast
			// before the new one is started.
			if (BrandConfigure.hasGoodsActivity(this))
			{
				((WccApplication)getApplication()).getHardware().sendMessage(MessageConstant.TargetServerChanged);
			}
			
			Intent intent;
			// Buyable items open NewPearlBaseActivity. All others open PearlBaseActivity, which is
			// also told whether the source is a supermarket.
			if (item.isBuyable())
			{
				intent = new Intent(this, NewPearlBaseActivity.class);
			} 
			else
			{
				intent = new Intent(this, PearlBaseActivity.class);
				intent.putExtra("from_supermarket", isSuperMarket);
			}
			
			intent.putExtra("pearlbase_info", item);
			startActivity(intent);
		}
	}

	@Override
	protected void onResume()
	{
		BrandConfigure.setBrandActivity(this, true);
		super.onResume();
		if(2 ==ComeFromType)
		{
			// The local entry always shows the BUY grid. showContentView only fetches when that
			// kind has no data yet, so returning from another screen usually just refreshes.
			int_flag = BUY;
		}
		showContentView(int_flag);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	private void showLinearLayout(int index)
	{
		// Exactly one pull view stays visible for a known code. Any other code leaves visibility
		// unchanged.
		if (PROMOTION == index)
		{
			pullview_promotion.setVisibility(View.VISIBLE);
			pullview_hot.setVisibility(View.GONE);
			pullview_new.setVisibility(View.GONE);
			pullview_buy.setVisibility(View.GONE);
		} 
		else if (HOT == index)
		{
			pullview_promotion.setVisibility(View.GONE);
			pullview_hot.setVisibility(View.VISIBLE);
			pullview_new.setVisibility(View.GONE);
			pullview_buy.setVisibility(View.GONE);
		} 
		else if (NEW == index) 
		{
			pullview_promotion.setVisibility(View.GONE);
			pullview_hot.setVisibility(View.GONE);
			pullview_new.setVisibility(View.VISIBLE);
			pullview_buy.setVisibility(View.GONE);
		}
		else if(BUY==index)
		{
			pullview_promotion.setVisibility(View.GONE);
			pullview_hot.setVisibility(View.GONE);
			pullview_new.setVisibility(View.GONE);
			pullview_buy.setVisibility(View.VISIBLE);
		}
	}

	private void showContentView(int actionindex) 
	{
		showLinearLayout(actionindex);
		if (PROMOTION == actionindex) 
		{
			// Each grid's adapter and listeners are built only on the first visit, sharing the
			// activity handler and image notifier.
			if (adapter_promotion == null) 
			{
				adapter_promotion = new WccListAdapter(LayoutInflater.from(context), 
						handler, imagesnotifyer, WccViewHolder.HolderType.BrandPearl,showImage,this);
				pullview_promotion.setAdapter(adapter_promotion);
				pullview_promotion.setOnScrollListener();
				gridview_promotion.setOnItemClickListener(new AdapterView.OnItemClickListener() 
				{
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3)
					{
						PearlBaseInfo item = list_promotion.getItem(position);
						startGoodsDetailActivity(item);
					}
				});
				pullview_promotion.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() 
				{
					@Override
					public void onRefresh() 
					{}

					@Override
					public void onGetPageData() {}

					@Override
					public void onMore() 
					{
						// Asks for the list's next remote page under the same kind.
						int nextPageNum = list_promotion.getNextRemotePageNum();
						startGetData(PROMOTION, null, null, null, nextPageNum);
					}

					@Override
					public void onScroll(int firstVisibleItem,
							int visibleItemCount, int totalItemCount) 
					{
						try 
						{
							// Works only when the first visible position changes, so scroll events
							// within the same row do not repeat the release call.
							if (last_promotion != firstVisibleItem) 
							{
								last_promotion = firstVisibleItem;
								WccListAdapter adatpter = adapter_promotion;
								PullToRefreshView.free(firstVisibleItem,visibleItemCount,
										totalItemCount - 2, adatpter.getData());
							}
						} 
						catch (Exception e) 
						{
							e.printStackTrace();
						}
					}
				});
			}
			adapter_promotion.setIsShowImage(showImage);
			adapter_promotion.setShowDefaultImage(false);
			// The first visit fetches page 1; later visits only redraw the existing data.
			if (!getPromotioned) 
			{
				startGetData(PROMOTION, null, null, null, 1);
			} 
			else 
			{
				adapter_promotion.notifyDataSetChanged();
			}
			// The promotion view is reported only for brand entries. The hot and new reports below
			// have no such check, since only brand entries show those tabs.
			if(isBrand)
			{
				WccReportManager.getInstance(this).addReport(this, "Click.PBrand", "NewPromotion", brand_id, BrandConfigure.getSelectedCityId(this));
			}
			
		} 
		else if (HOT == actionindex) 
		{
			if (adapter_hot == null)
			{
				adapter_hot = new WccListAdapter(LayoutInflater.from(context),
						handler, imagesnotifyer, WccViewHolder.HolderType.PearlFollows,showImage,this);
				pullview_hot.setAdapter(adapter_hot);
				pullview_hot.setOnScrollListener();
				gridview_hot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) 
					{
						PearlBaseInfo item = list_hot.getItem(position);
						startGoodsDetailActivity(item);
					}
				});
				pullview_hot.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() 
				{
					@Override
					public void onRefresh() 
					{}

					@Override
					public void onGetPageData() {}

					@Override
					public void onMore() 
					{
						int nextPageNum = list_hot.getNextRemotePageNum();
						startGetData(HOT, null, null, null, nextPageNum);
					}

					@Override
					public void onScroll(int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
						try 
						{
							if (last_hot != firstVisibleItem) 
							{
								last_hot = firstVisibleItem;
								WccListAdapter adatpter = adapter_hot;
								PullToRefreshView.free(firstVisibleItem,
										visibleItemCount, totalItemCount - 2,
										adatpter.getData());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
			adapter_hot.setIsShowImage(showImage);
			adapter_hot.setShowDefaultImage(false);
			if (!getHoted) 
			{
				startGetData(HOT, null, null, null, 1);
			} else {
				adapter_hot.notifyDataSetChanged();
			}
			WccReportManager.getInstance(this).addReport(this, "Click.HBrand", "NewPromotion", brand_id, BrandConfigure.getSelectedCityId(this));
			
		} 
		else if (NEW == actionindex) 
		{
			if (adapter_new == null)
			{
				adapter_new = new WccListAdapter(
						LayoutInflater.from(this), handler,
						imagesnotifyer, WccViewHolder.HolderType.BrandPearl,showImage,this);
				pullview_new.setAdapter(adapter_new);
				pullview_new.setOnScrollListener();
				gridview_new.setOnItemClickListener(new AdapterView.OnItemClickListener() 
				{
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3)
					{
						PearlBaseInfo item = list_new.getItem(position);
						startGoodsDetailActivity(item);
					}
				});
				pullview_new.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() 
				{
					@Override
					public void onRefresh()
					{
					}

					@Override
					public void onGetPageData() {}

					@Override
					public void onMore() 
					{
						int nextPageNum = list_new.getNextRemotePageNum();
						startGetData(NEW, null, null, null, nextPageNum);
					}

					@Override
					public void onScroll(int firstVisibleItem,
							int visibleItemCount, int totalItemCount) 
					{
						try {
							if (last_new != firstVisibleItem) 
							{
								last_new = firstVisibleItem;
								WccListAdapter adatpter = adapter_new;
								PullToRefreshView.free(firstVisibleItem,
										visibleItemCount, totalItemCount - 2,
										adatpter.getData());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
			adapter_new.setIsShowImage(showImage);
			adapter_new.setShowDefaultImage(false);
			if (!getNewed) 
			{
				startGetData(NEW, null, null, null, 1);
			} else {
				adapter_new.notifyDataSetChanged();
			}
			WccReportManager.getInstance(this).addReport(this, "Click.NBrand", "NewPromotion", brand_id, BrandConfigure.getSelectedCityId(this));
		}
		else if(BUY == actionindex)
		{
			if(adapter_buy == null)
			{
				adapter_buy = new WccTrimListAdapter(
						LayoutInflater.from(this), handler,
						imagesnotifyer, WccViewHolder.HolderType.BrandPearl,showImage,this);
				pullview_buy.setAdapter(adapter_buy);
				pullview_buy.setOnScrollListener();
				gridviewBuy.setOnItemClickListener(new AdapterView.OnItemClickListener() 
				{
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3)
					{
						PearlBaseInfo item = listBuy.getItem(position);
						startGoodsDetailActivity(item);
					}
				});
				pullview_buy.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() 
				{
					@Override
					public void onRefresh()
					{
					}

					@Override
					public void onGetPageData() {}

					@Override
					public void onMore() 
					{
						// Later pages use the confirmed ids, while the first load below uses the
						// temp ids, which may be a new choice still waiting for data.
						int nextPageNum = listBuy.getNextRemotePageNum();
						startGetData(BUY, mainId, subId, thirdId, nextPageNum);
					}

					@Override
					public void onScroll(int firstVisibleItem,
							int visibleItemCount, int totalItemCount) 
					{
						try {
							if (lastBuy != firstVisibleItem) 
							{
								lastBuy = firstVisibleItem;
								WccTrimListAdapter adatpter = adapter_buy;
								PullToRefreshView.free(firstVisibleItem,visibleItemCount, 
										totalItemCount - 2,adatpter.getData());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
			adapter_buy.setIsShowImage(showImage);
			adapter_buy.setShowDefaultImage(false);
			if (!getBuyed) 
			{
				startGetData(BUY, tempMainId, tempSubId, tempThirdId, 1);
			} else {
				adapter_buy.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Set only by a non-empty BUY result. The buy grid's click and more handlers read it.
	 */
	private ListPageAble<PearlBaseInfo> listBuy;
	private void startGetData(int type, String mainId, String subId, String thirdId,int nextPageNum) 
	{
		// Recorded before sending, so a later TabChanged message can tell a first-page load from a
		// "load more".
		curPage = nextPageNum;
		WccMapCache paramMap = new WccMapCache();
		// The result key is taken from int_flag, not from type, so the reply lands under the key
		// of the kind shown at send time.
		paramMap.put("MapKey", getKey(int_flag));
		paramMap.put("Callback", handler);
		paramMap.put("DataType", WccBrandAgent.DataType.Brand);
	
		// Show types: 7 for the module goods entry, 6 for the local store with category ids and
		// the shared result cache, 5 for other non-brand entries, and 1, 2 or 3 for a brand's
		// promotion, hot or new list.
		if(6==ComeFromType)//模块商品进入品牌详情
		{
			paramMap.put("ShowType", 7);
			paramMap.put("BrandStoreId", brand_id);
			paramMap.put("PageNum", "" + nextPageNum);
			paramMap.put("MainCateId", pearlbaseId);
		}
		else if(2==ComeFromType)//读取本地产生的入口
		{
			paramMap.put("ShowType", 6);
			paramMap.put("BrandStoreId", storeId);
			paramMap.put("BrandStoreName", storeName);
			paramMap.put("PageNum", "" + nextPageNum);
			paramMap.put("MainCateId", mainId);
			paramMap.put("SubCateId", subId);
			paramMap.put("ThirdSubCateId", thirdId);
			paramMap.put("ResultCache", resultCache);
		}
		else
		{
			if(!isBrand)//非品牌入口进入的
			{
				paramMap.put("BrandStoreId", brand_id);
				paramMap.put("ShowType", 5);
				paramMap.put("PageNum", "" + nextPageNum);
			}
			else//品牌入口进入的
			{
				paramMap.put("BrandStoreId", brand_id);
				
				if (PROMOTION == type) 
				{
					paramMap.put("ShowType", 1);
					paramMap.put("PageNum", "" + nextPageNum);
				} else if (HOT == type) {
					paramMap.put("ShowType", 2);
					paramMap.put("PageNum", "" + nextPageNum);
				} else if (NEW == type) {
					paramMap.put("ShowType", 3);
					paramMap.put("PageNum", "" + nextPageNum);
				}
			}
		}
		
		// The map goes to the application-wide handler, and results come back to this activity
		// through the Callback entry.
		HardWare.sendMessage(WccApplication.getHandler(),
				16711759, paramMap);
	}
	

	private void showNoData(boolean hasError) {
		// All four grids and the category bar are hidden. The placeholder shows the error image
		// when the agent reported an error, or the no-data image otherwise.
		pullview_promotion.setVisibility(View.GONE);
		pullview_hot.setVisibility(View.GONE);
		pullview_new.setVisibility(View.GONE);
		pullview_buy.setVisibility(View.GONE);
		lLCategory.setVisibility(View.GONE);
		layout.setVisibility(View.VISIBLE);
		if (hasError) 
		{
			nodata_img.setImageResource(R.drawable.haserror);
		} 
		else 
		{
			nodata_img.setImageResource(R.drawable.nodata);
		}
	}
	
	private void updateCategoryInfo(String mainId, String subId, String thirdId) 
	{
		// The ids are stored as confirmed before any check, so even an empty mainId replaces the
		// old ones. The bar only changes and shows when mainId is effective.
		this.mainId = mainId;
		this.subId = subId;
		this.thirdId = thirdId;
		if (Validator.isEffective(mainId)) 
		{
			newCategoryInfo = DataProvider.getInstance(context).getNewCategorys();
			if(newCategoryInfo!=null)
			{
				CategoryNode mainNode = newCategoryInfo.getMainCate(mainId);
				CategoryNode subNode = newCategoryInfo.getSubCate(mainId, subId);
				CategoryNode thirdNode = newCategoryInfo.getThirdSubCate(mainId, subId, thirdId);
				
				if(mainNode!=null)
				{
					String mainName = mainNode.getName();
					if(Validator.isEffective(mainName))
					{
						tvFirstLevel.setText(DataConverter.TrimLongerString(mainName, 10));
					}
				}
				
				// With no third level ("-1" or not found), the second level shows the sub name.
				// When sub is "-1" or unknown it shows "全部分类" instead. Example: main "12", sub
				// "-1", third "-1" gives the main name, then "全部分类".
				if("-1".equals(thirdId)||thirdNode==null)
				{
					tvSprit.setVisibility(View.GONE);
					tvThirdLevel.setVisibility(View.GONE);
					tvSecondLevel.setVisibility(View.VISIBLE);
					if(!"-1".equals(subId)&&subNode!=null)
					{
						String subName = subNode.getName();
						if(Validator.isEffective(subName))
						{
							tvSecondLevel.setText(subName);
						}
					}
					else
					{
						tvSecondLevel.setText("全部分类");
					}
				}
				else
				{
					// A named third level replaces the second-level text. A third node with an
					// empty name falls back to the same second-level display as above.
					String thirdName = thirdNode.getName();
					if(Validator.isEffective(thirdName))
					{
						tvThirdLevel.setText(thirdName);
						tvSprit.setVisibility(View.GONE);
						tvThirdLevel.setVisibility(View.VISIBLE);
						tvSecondLevel.setVisibility(View.GONE);
					}
					else
					{
						tvSprit.setVisibility(View.GONE);
						tvThirdLevel.setVisibility(View.GONE);
						tvSecondLevel.setVisibility(View.VISIBLE);
						if(!"-1".equals(subId)&&subNode!=null)
						{
							String subName = subNode.getName();
							if(Validator.isEffective(subName))
							{
								tvSecondLevel.setText(subName);
							}
						}
						else
						{
							tvSecondLevel.setText("全部分类");
						}
					}
				}
			}
			lLCategory.setVisibility(View.VISIBLE);
		}
	}

	/** 释放缓存 */
	private void free(int type) 
	{
		// Releases the provider's agent stored under this instance's key for the kind.
		dataprovider.freeAgent(getKey(type));
	}

	/** 取消任务 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Every tab key gets this message, BUY included. All four tabs' agents are freed below.
		HardWare.sendMessage(WccApplication.getHandler(),MessageConstant.RequireCancel, getKey(PROMOTION));
		HardWare.sendMessage(WccApplication.getHandler(),MessageConstant.RequireCancel, getKey(HOT));
		HardWare.sendMessage(WccApplication.getHandler(),MessageConstant.RequireCancel, getKey(NEW));
		HardWare.sendMessage(WccApplication.getHandler(),MessageConstant.RequireCancel, getKey(BUY));
		
		// Unregisters with the same hashCode used in onCreate, so hardware messages stop reaching
		// this instance.
		app.getHardware().UnRegisterHandler(hashCode());
		list_promotion = null;
		list_hot = null;
		list_new = null;
		listBuy = null;
		if (imagesnotifyer != null) 
		{
			imagesnotifyer.Clear();
		}
		
		if(resultCache!=null)
		{
			resultCache.clear();
		}

		free(PROMOTION);
		free(HOT);
		free(NEW);
		free(BUY);
		
		// Release is called on the brand data before dropping it, and the field is cleared so a
		// late message finds no old data.
		if (brandInfo != null) 
		{
			brandInfo.Release();
			brandInfo = null;
		}
		
		lLCategory.removeAllViews();
		lLSecondOrThird.removeAllViews();
		
		pDialog = null;
		pullview_promotion = null;
		pullview_hot = null;
		pullview_new = null;
		pullview_buy = null;
		lLCategory = null;
		lLSecondOrThird = null;
		gridview_promotion = null;
		gridview_hot = null;
		gridview_new = null;
		gridviewBuy = null;
		adapter_promotion = null;
		adapter_hot = null;
		adapter_new = null;
		adapter_buy = null;
		list_promotion = null;
		list_hot = null;
		list_new = null;
		listBuy = null;
		handler = null;
		intent = null;

		helper = null;

		app = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if (KeyEvent.KEYCODE_BACK == keyCode)
		{
			// Clears the brand-activity flag like the back button does, then lets the normal key
			// handling run.
			BrandConfigure.setBrandActivity(app,false);
		}
		return super.onKeyDown(keyCode, event);
	}

	public class sleepThread implements Runnable 
	{
		@Override
		public void run() 
		{
			try 
			{
				// Runs off the main thread. It reads the handler field only after the three-second
				// wait, then posts RecedeImage.
				Thread.sleep(3000L);
				HardWare.sendMessage(handler, RecedeImage);
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only the category picker's result is handled, and only when it returned data; the result
		// code is not checked.
		if(requestCode == RequestCode&&data!=null)
		{
			String mainId = data.getStringExtra("main");
			String subId = data.getStringExtra("sub");
			String thirdId = data.getStringExtra("third");

			// The picked ids are kept as temp ids and fetched as page 1. They become the confirmed
			// ids only if the result is non-empty.
			tempMainId = mainId;
			tempSubId = subId;
			tempThirdId = thirdId;
			startGetData(BUY, mainId, subId, thirdId, 1);
		}
	}
}
