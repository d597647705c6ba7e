/*
 * Shows one commodity's detail page. It reads a PearlBaseInfo from saved state or the launch
 * intent, wraps it in a PurchasAble, and asks the application handler for inventory, with this
 * activity's handler as the callback. Replies arrive on that handler as SearchFinished messages
 * and drive the watermark, price, note, button, name and banner sections. Tapping the focus image
 * sends follow or unfollow requests, whose replies update the same handler state. onNewIntent can
 * show a second item, and back or the title's left button returns to the first item instead of
 * closing. Every request is tagged with key so that dialog cancel and onDestroy can cancel them.
 */
package com.cydalia.shoppingguide;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.cydalia.BaseFragmentActivity;
import com.cydalia.MainActivity;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.WccWebViewActivity;
import com.cydalia.brand.PearlBaseInfo;
import com.cydalia.brand.ShowBigImageActivity;
import com.cydalia.brand.WccBrandItem;
import com.cydalia.datacenter.CouponInfo;
import com.cydalia.datacenter.DataProvider;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesManager;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.MediaInfo;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.franchiser.CouponDetailsActivity;
import com.cydalia.listener.OnImageUpdateListener;
import com.cydalia.shopping.Inventory;
import com.cydalia.shopping.PurchasAble;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WaterMarkView;
import com.cydalia.util.WccBannerBar;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccTitleBar;

import java.util.ArrayList;
import java.util.List;

public class GuideCommodityDetailActivity extends BaseFragmentActivity{

	private static final String TAG = "GuideCommodityDetailActivity";
	
	/**
	 * Kept as a Context for the anonymous listeners and the handler, where this would refer to the
	 * inner object.
	 */
	private Context context = this;
    /**
     * Set in onCreate to the activity's hashCode as text. It tags every request sent to the
     * application handler, so cancel and free in onDestroy reach exactly this page's requests.
     */
    private String key = "";
    
    /**
     * Set by onResume for rushable items and cleared right away when the refresh is sent, so one
     * resume triggers at most one refresh.
     */
    private boolean needRefresh = false;
    /**
     * True while the launch item is shown; onNewIntent clears it. While false, back restores
     * firstPearlBaseInfo, and an error reply in showPurchaseView no longer closes the page.
     */
    private boolean isFirstShow = true;
	
	private Handler handler;
	
	private PearlBaseInfo pearlBaseInfo;
    /**
     * Assigned only in getData, so it is always the item the page opened with, the target of back
     * navigation.
     */
    private PearlBaseInfo firstPearlBaseInfo;
    /**
     * Rebuilt by setData and then replaced by the object carried in the handler's 132 reply.
     */
    private PurchasAble purchaseInfo;
    private CouponInfo coupon;
    /**
     * Taken from the base info in setData and overwritten in showOthers. The 132 reply compares it
     * with PEARL to decide whether the focus image shows.
     */
    private int brand_type;
	
    private ImagesNotifyer imagesNotifyer;
    
    private WccTitleBar mTitleBar;
	private ProgressDialog pDialog;
	private Button btnGetCoupons, btnJumpToSeller;
	private WccImageView imgFocus;
    private TextView tvName;
    private WaterMarkView waterMarkView;
	private LinearLayout lLContent;
	
    /**
     * Stays 0 until showBottomBtns reads a coupon; the coupon button's click branches on it.
     */
    private int couponType = 0;

	// --初始化广告栏
	private WccBannerBar bannerBar;
	/**
	 * Only onClick acts: it opens the full-size image viewer on the tapped position. Flip end and
	 * selection are ignored.
	 */
	protected WccBannerBar.BannerBarCallback callback = new WccBannerBar.BannerBarCallback() {
		@Override
		public void onFlipEnd(WccBannerBar bannerBar) {
		}

		@Override
		public void onSelected(WccBannerBar bannerBar, View view, int position) {

		}

		@Override
		public void onClick(WccBannerBar bannerBar, View view, int position) {
			List<ImageAble> imgList = bannerBar.getImageList();
			if(imgList != null && imgList.size() > 0) {
				Intent intent = new Intent(context, ShowBigImageActivity.class);
				// putParcelableArrayListExtra needs an ArrayList, so the banner's list is cast.
				// The start index goes under cur_pos.
				intent.putParcelableArrayListExtra("images", (ArrayList<? extends Parcelable>) imgList);
				intent.putExtra("cur_pos", position);
				startActivity(intent);
			}
		}

		@Override
		public int getFlipTime(WccBannerBar bannerBar, int position) {
			// Same flip time for every position; WccBannerBar decides the unit.
			return 5;
		}
    };
					
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_guidecommoditydetail);
        
		// For example, a hashCode of 12345 gives the key "12345".
		key = String.valueOf(this.hashCode());
		imagesNotifyer = new ImagesNotifyer();
		
        // Views must be found before setListeners attaches listeners to them.
        findViews();
		setListeners();
		
        // Created before the handler, whose SHOW_DIALOG and CLOSE_DIALOG cases use it.
        pDialog = new ProgressDialog(context);
		pDialog.setMessage("正在获取信息...");
		pDialog.setCancelable(true);
        pDialog.setCanceledOnTouchOutside(false);
		// Cancelling the loading dialog cancels this page's pending requests by key and closes the
		// page.
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				// stop the data requests of this page
				HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, key);
				finish();
			}
		});
		
		// Every network result and image update for this page lands here. The outer try/catch
		// prints and swallows failures from the casts on msg.obj.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				try {
					switch (msg.what) {
					// msg.obj is the string posted by ImageListener, passed to imagesNotifyer to
					// refresh the matching views.
					case MessageConstant.ImageChanged:
						String url = (String) msg.obj;
						imagesNotifyer.UpdateView(url);
						break;
	
					case MessageConstant.ACTIVITY_CLOSE:
						finish();
						break;
						
					// arg1 echoes the DataType of the request being answered.
					case MessageConstant.SearchFinished:
						switch (msg.arg1) {
						// Reply to getBuyableInventory; obj is the new PurchasAble or null. The
						// focus image shows only when both the reply and brand_type are PEARL, and
						// it is selected only for a logged-in user. A null reply still reaches
						// showPurchaseView, which closes the page.
						case 132:
							purchaseInfo = (PurchasAble) msg.obj;
							if (purchaseInfo != null) {
								if (WccBrandItem.BrandType.PEARL == purchaseInfo.getBrandType()) {
									if (WccBrandItem.BrandType.PEARL == brand_type) {
										boolean isLogin = WccConfigure.getIsUserLogin(context);
										if (isLogin)
											imgFocus.setSelected(purchaseInfo.isFollowed());
										else
											imgFocus.setSelected(false);

										imgFocus.setVisibility(View.VISIBLE);
									} else
										imgFocus.setVisibility(View.GONE);
								}
								
							}
							showPurchaseView(purchaseInfo);
							break;
						// Reply to desireGuideFollow: a two-element String array. "254" toasts a
						// network failure and "100" goes to loginException. "1" and "0" both mark
						// the item followed, with different toasts. Any other code shows the text
						// at index 1 if present. A null array or wrong length gets the
						// network-failure toast.
						case 193:
							String[] result = (String[]) msg.obj;
							if (result != null && 2 == result.length) {
								if ("254".equals(result[0])) {
									HardWare.ToastShort(context, "网络服务异常,操作失败!");
								} else if ("100".equals(result[0])) {
									MainActivity.loginException(context);
								} else if ("1".equals(result[0])) {
									if (purchaseInfo != null) {
										purchaseInfo.setIsFollowed(true);
										imgFocus.setSelected(true);
										HardWare.ToastShort(context, "您已经收藏了该商品!");
									}
								} else if ("0".equals(result[0])) {
									if (purchaseInfo != null) {
										purchaseInfo.setIsFollowed(true);
										imgFocus.setSelected(true);
										HardWare.ToastShort(context, "添加收藏成功!");
									}
								} else {
									if (Validator.isEffective(result[1])) {
										HardWare.ToastShort(context, result[1]);
									}
								}
							} else {
								HardWare.ToastShort(context, "网络服务异常,操作失败!");
							}
							break;
						// Reply to dropGuideFollow, handled like 193 but it needs three elements
						// and clears the followed flag.
						case 194:
							String[] result_drop = (String[]) msg.obj;
							if (result_drop != null && 3 == result_drop.length) {
								if ("254".equals(result_drop[0])) {
									HardWare.ToastShort(context, "网络服务异常,操作失败!");
								} else if ("100".equals(result_drop[0])) {
									MainActivity.loginException(context);
								} else if ("1".equals(result_drop[0])) {
									if (purchaseInfo != null) {
										purchaseInfo.setIsFollowed(false);
										imgFocus.setSelected(false);
										HardWare.ToastShort(context, "您已经取消收藏了!");
									}
								} else if ("0".equals(result_drop[0])) {
									if (purchaseInfo != null) {
										purchaseInfo.setIsFollowed(false);
										imgFocus.setSelected(false);
										HardWare.ToastShort(context, "取消收藏成功!");
									}
								} else {
									if (Validator.isEffective(result_drop[1])) {
										HardWare.ToastShort(context, result_drop[1]);
									}
								}
							} else {
								HardWare.ToastShort(context, "网络服务异常,操作失败!");
							}
							break;
						}
						break;
					// arg1 121 and 189 never show this dialog. Follow requests (193, 194) get the
					// short request text; everything else, such as 132, gets the loading text.
					case MessageConstant.SHOW_DIALOG:
						if (pDialog != null
								&& (121 != msg.arg1 && 189 != msg.arg1)) {
							if (193 != msg.arg1
									&& 194 != msg.arg1)
								pDialog.setMessage("正在获取信息...");
							else
								pDialog.setMessage("正在请求..");
		
							pDialog.show();
						}
						break;
					// The same 121/189 exclusion applies, so those requests cannot dismiss a
					// dialog another request opened.
					case MessageConstant.CLOSE_DIALOG:
						if (pDialog != null && pDialog.isShowing() && (121 != msg.arg1 && 189 != msg.arg1)) {
							pDialog.dismiss();
						}
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		
		// Registered under hashCode so HardWare can route messages here; onDestroy unregisters
		// with the same number.
		HardWare.getInstance(context).RegisterHandler(handler, hashCode());
		
		// Runs last because setData sends a request whose callback is handler, so the handler must
		// already exist.
		getData(savedInstanceState);
    }
    
	@Override
	protected void onResume() {
		super.onResume();

		// Only rushable items refresh on resume, and only when the value returned by
		// resetScreenOffElapseTime exceeds 55 * 1000 = 55000.
		if (pearlBaseInfo != null && pearlBaseInfo.isRushable()) {
			long lastAccessTime = HardWare.resetScreenOffElapseTime();
			if (lastAccessTime > 55 * 1000l)
				needRefresh = true;

		}

		if (needRefresh) {
			needRefresh = false;
			// Re-requests inventory for the current purchaseInfo, which may be the object from the
			// last reply.
			getBuyableInventory(purchaseInfo);
		}

	}

    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	
		// The launch item stays in firstPearlBaseInfo; clearing the flag makes back return to it.
		isFirstShow = false;
							
		// A missing extra makes setData return early, which leaves the previous item on screen.
		pearlBaseInfo = (PearlBaseInfo) intent.getParcelableExtra("pearlbase_info");
		
		setData(pearlBaseInfo);
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save the current PearlBase Info.
        outState.putParcelable("goodsInfo", pearlBaseInfo);
    }
    
    /**
     * The stub is inflated before any lookup because the detail views live inside it. findViews
     * runs only once, from onCreate.
     */
    private void findViews() {
		// 初始化布局
		ViewStub vsStub = (ViewStub) findViewById(R.id.viewstub_detail);
		vsStub.inflate();

    	mTitleBar = (WccTitleBar) this.findViewById(R.id.titlebar);
    	btnGetCoupons = (Button) this.findViewById(R.id.btn_getcoupons);
    	btnJumpToSeller = (Button) this.findViewById(R.id.btn_jumptoseller);
    	imgFocus = (WccImageView) this.findViewById(R.id.img_focus);
        tvName = (TextView) this.findViewById(R.id.tv_goods_name);
        lLContent = (LinearLayout) this.findViewById(R.id.lL_content);
        
	    // --初始化滚动广告条
		bannerBar = (WccBannerBar) findViewById(R.id.bannerbar);
		bannerBar.init(true, false, false, true, false);
		bannerBar.setCallback(callback);
		
		waterMarkView = (WaterMarkView) findViewById(R.id.goods_images_mark);
		waterMarkView.setMarkScaleType(1);
    }
    
    private void setListeners() {
    	mTitleBar.setTitle("商品详情");
    	// Same back logic as onKeyDown: restore the first item if another is showing, otherwise
    	// close.
    	mTitleBar.setLeftOperation("返回", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(!isFirstShow) {
					isFirstShow = true;
					setData(firstPearlBaseInfo);
				}
				else
					finish();
			}
		});

		// ACTION_DIAL only opens the dialer with the number filled in. Any exception, such as a
		// null purchaseInfo or no dialer app, is printed and ignored.
		mTitleBar.setRightOperation("电话咨询", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + purchaseInfo.getSellerPhone()));
					startActivity(intent);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
    	
		// The button is made visible only for the two guide coupon types, and the coupon's ID
		// serves as a coupon ID or a brand ID depending on the type. The report's last argument is
		// the type tag plus the ID, for example "2,88" for brand ID 88. An ineffective ID does
		// nothing.
		btnGetCoupons.setOnClickListener(new View.OnClickListener(){
 			@Override
 			public void onClick(View arg0) {
 				if (CouponInfo.CouponType.GuideCoupon == couponType) {
 					String couponId = coupon.getID();
 					Intent intent = new Intent(context, CouponDetailsActivity.class);
 					if (Validator.isEffective(couponId)) {
 						intent.putExtra("couponId", couponId);
 						intent.putExtra("couponType", couponType);
 						startActivity(intent);
 						WccReportManager.getInstance(context).addReport(context, "Get.coupon", "NewPromotion", "1," + couponId);
 					}
 				} else if (CouponInfo.CouponType.GuideBrandCoupon == couponType) {
 					String brandId = coupon.getID();
 					Intent intent = new Intent(context, GuideCouponsListActivity.class);
 					if (Validator.isEffective(brandId)) {
 						intent.putExtra("BrandId", brandId);
 						startActivity(intent);
 						WccReportManager.getInstance(context).addReport(context, "Get.coupon", "NewPromotion", "2," + brandId);
 					}
 				}

 			}
 		});
		
		btnJumpToSeller.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startOtherSaleWebview();
			}
		});
		
		// A logged-in user toggles the follow state, whose result arrives as reply 193 or 194. A
		// user who is not logged in is sent to login first. Nothing happens when purchaseInfo is
		// null.
		imgFocus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imgFocus.setClickable(false);
				if (purchaseInfo != null) {
					boolean isLogin = WccConfigure.getIsUserLogin(context);
					if (isLogin) {
						if (purchaseInfo.isFollowed())
							dropGuideFollow();
						else
							desireGuideFollow();
					} else {
						MainActivity.loginFirst(GuideCommodityDetailActivity.this, true, false);
					}
				}
				
				imgFocus.setClickable(true);
			}
		});
    }

    /**
     * Saved state wins over the intent, so a recreated page shows the item it last displayed,
     * including one set by onNewIntent. With no item, the page closes.
     */
    private void getData(Bundle savedInstanceState) {
    	Intent data = getIntent();
        if (null != savedInstanceState) {
    		pearlBaseInfo = (PearlBaseInfo) savedInstanceState.getParcelable("goodsInfo");
        } else {
            PearlBaseInfo obj = (PearlBaseInfo) data.getParcelableExtra("pearlbase_info");
            pearlBaseInfo = obj;
        }

		if (pearlBaseInfo == null) {
			finish();
		} else {
			firstPearlBaseInfo = pearlBaseInfo;
			setData(pearlBaseInfo);
		}

    }

    /**
     * Banner and follow state show at once from the base info. The rest waits for the 132 reply,
     * which calls showPurchaseView.
     */
    private void setData(PearlBaseInfo pearlBaseInfo) {
    	if (pearlBaseInfo == null) return;
    	
        brand_type = pearlBaseInfo.getBrandType();

        purchaseInfo = new PurchasAble(pearlBaseInfo);
        getBuyableInventory(purchaseInfo);
        
        setFlipperImage(false, purchaseInfo.getPearlPics());
        imgFocus.setSelected(purchaseInfo.isFollowed());
        
        // Only WebPearl hides the focus image here; a later 132 reply can still hide it for
        // non-PEARL items.
        if (pearlBaseInfo.getBrandType() != WccBrandItem.BrandType.WebPearl)
			imgFocus.setVisibility(View.VISIBLE);
		else
			imgFocus.setVisibility(View.GONE);
    }
    
    /**
     * The MapKey adds the request type to the page key, for example "12345@132". DataType 132
     * returns as arg1 of SearchFinished.
     */
    private void getBuyableInventory(PurchasAble purchaseInfo) {
    	MapArgs args = new MapArgs();
    	args.put("MapKey", key + "@" + 132);
    	args.put("Callback", handler);
    	args.put("DataType", 132);
    	args.put("Purchase", purchaseInfo);
    	HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, args);
    }
    
	/**
	 * Uses the bare page key as MapKey, BrandType 1 and the item's first pearl ID; the reply is
	 * case 193.
	 */
	private void desireGuideFollow() {
		if (purchaseInfo != null) {
			MapArgs margs = new MapArgs();
			margs.put("MapKey", key);
			margs.put("Callback", handler);
			margs.put("DataType", 193);
			margs.put("BrandType", 1);
			margs.put("Id", purchaseInfo.getPearlId1());
			HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, margs);
		}
	}

	/**
	 * Sends the single ID wrapped in a JSON array, as text under "JsonArray"; the reply is case
	 * 194.
	 */
	private void dropGuideFollow() {
		if (purchaseInfo != null) {
			MapArgs margs = new MapArgs();
			margs.put("MapKey", key);
			margs.put("Callback", handler);
			margs.put("DataType", 194);
			margs.put("BrandType", 1);

			JSONArray arr = new JSONArray();
			arr.put(purchaseInfo.getPearlId1());

			margs.put("JsonArray", arr.toString());
			HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireData, margs);
		}
	}

    /**
     * Uses the stored scale for slot 9; if either dimension is 0, it uses a square scale from
     * HardWare with factor 0.7. The banner is cleared first so the previous item's images do not
     * stay.
     */
    private void setFlipperImage(boolean isRefresh, List<ImageAble> images) {
		int[] scales = ImagesManager.getScale(9);
		if (scales[0] == 0 || scales[1] == 0)
			scales = HardWare.getSquareScale(context, 0.7);

		bannerBar.clear();
		bannerBar.setFlipperWidth(scales[0]);
		bannerBar.setFlipperHeight(scales[1]);
		bannerBar.setImageList(images);
		bannerBar.loadBannerWithDefaultResId(R.drawable.img_wccdefault);

    }
    
    /**
     * Cancels this page's requests and frees its DataProvider agent before unregistering the
     * handler, then releases the banner and the purchase object.
     */
    @Override
    protected void onDestroy() {
       super.onDestroy();
       
       HardWare.sendMessage(WccApplication.getHandler(), MessageConstant.RequireCancel, key);
       DataProvider.getInstance(context).freeAgent(key);
       HardWare.getInstance(context).UnRegisterHandler(hashCode());
       if(bannerBar != null) { 
    	   bannerBar.close();       
       }
       lLContent.removeAllViews();
       
       if(purchaseInfo != null) {
    	   purchaseInfo.Release();
    	   pearlBaseInfo = null;
       }
	   
       pDialog = null;
       lLContent = null;

    }
    
    /**
     * Back while a secondary item is shown restores the first item and skips super, so the default
     * back handling does not run and the page stays open.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;

        if((KeyEvent.KEYCODE_BACK == keyCode)&&!isFirstShow) {
    		isFirstShow = true;
    		if(firstPearlBaseInfo != null) {
    			setData(firstPearlBaseInfo);
    		}
        	result = false;
        } else {
        	result = super.onKeyDown(keyCode, event);
        }
        
        return result;
    }
        
    /**
     * Posts an ImageChanged message carrying info.toString(), which the handler passes to
     * imagesNotifyer.UpdateView.
     */
    class ImageListener implements OnImageUpdateListener {

		ImageAble info;
		ImageListener(ImageAble Image) {
			info = Image;
		}
		
		@Override
		public void OnImageUpdate() {
			if (info != null) {
				HardWare.sendMessage(handler, MessageConstant.ImageChanged, info.toString());
			}
		}
	}	

	/**
	 * Opens the item's special URL in the in-app web view, titled with the item name.
	 */
	private void startOtherSaleWebview() {
 		Intent intent = new Intent(context, WccWebViewActivity.class);
 		intent.putExtra("webview_url", purchaseInfo.getSpecialUrl());
 		intent.putExtra("webview_title", purchaseInfo.getPearlName());
 		startActivity(intent);

		// Cleared so that coming back from the web view does not by itself trigger a refresh.
		needRefresh = false;
     }
    
	@SuppressWarnings("deprecation")
	private void showPurchaseView(PurchasAble purchase) {
    	if (purchase == null) {
    		if(HardWare.isNetworkAvailable(this))
    			HardWare.ToastShort(context, "该商品已下架!");
    		else
    			HardWare.ToastShort(context, "网络服务异常,获取信息失败!");
			finish();
			return;
		} else {
			if (!"0".equals(purchase.getErrorType())) {
				if (Validator.isEffective(purchase.getMessage()))
					HardWare.ToastShort(context, purchase.getMessage());
				else if("254".equals(purchase.getErrorType()))
					HardWare.ToastShort(context, "网络服务异常,获取信息失败!");
				else if (purchase.getCurInventory() == null)
					HardWare.ToastShort(context, "该商品已下架!");

				if(isFirstShow) {
					finish();
					return;
				}
			}
		}
    	
    	// hide fragment views
		FragmentManager fm = getSupportFragmentManager();
		@SuppressWarnings("unchecked")
		List<Fragment> fragList = (List<Fragment>) fm.getFragments();
		try {
			FragmentTransaction v4ft = fm.beginTransaction();
			for (Fragment f : fragList) {
				v4ft.hide(f);
			}
			v4ft.commitAllowingStateLoss();
		} catch (Exception e) {}
		
		showWartMarkView(purchase);
		showDetail(purchase);
		showBottomBtns();
		showOthers();
     }

    /**
     * Discount marks "促" and "促销" get the blue corner and any other non-empty mark gets the red
     * one; an empty mark or null purchase hides the view.
     */
    private void showWartMarkView(PurchasAble purchase) {
		if (purchase != null) {
			String mark = purchase.getDiscount();
			if (Validator.isEffective(mark)) {
				if ("促".equals(mark) || "促销".equals(mark))
					waterMarkView.setWaterMarkView(R.drawable.bg_cornermark_blue, mark, Color.WHITE);
				else
					waterMarkView.setWaterMarkView(R.drawable.bg_cornermark_red, mark, Color.WHITE);

				waterMarkView.setVisibility(View.VISIBLE);
			} else
				waterMarkView.setVisibility(View.GONE);
		} else
			waterMarkView.setVisibility(View.GONE);
    }

    /**
     * Only indices 0 to 2 are used; later notes are ignored, and a null entry leaves its section
     * as it was.
     */
    private void showDetail(PurchasAble purchase) {
    	showPricesInventory(purchase.getCurInventory());
    	
		List<MediaInfo> noteList = purchase.getNote();
		if (noteList != null && noteList.size() > 0) {
			for (int i = 0, j = noteList.size(); i < j; i++) {
				MediaInfo noteInfo = noteList.get(i);
				if (noteInfo != null) {
					String content = noteInfo.getDescription();
					String outhorOrTitle = noteInfo.getTitle();
					// the position of the note decides which section shows it
					switch (i) {
					case 0:
						showRecommend(content, outhorOrTitle);
						break;
					case 1:
						showCommodityDetails(content, outhorOrTitle);
						break;
					case 2:
						showStatement(content, outhorOrTitle);
						break;
					}
				}
			}
		}
    }
    
    /**
     * The author line hides when empty; the whole block hides when content is empty.
     */
    private void showRecommend(String content, String author) {
    	TextView tvOtherSaleRecommend = (TextView) this.findViewById(R.id.tv_recommend);
    	TextView tvOtherSaleRecommentTitle = (TextView) this.findViewById(R.id.tv_othersale_recommend_title);
    	View lLEditerRecommend = this.findViewById(R.id.lL_othersale_recommend);
    	if(Validator.isEffective(content))
        {
    		tvOtherSaleRecommend.setText(content);
    		if(Validator.isEffective(author)) {
    			tvOtherSaleRecommentTitle.setText(author);
    			tvOtherSaleRecommentTitle.setVisibility(View.VISIBLE);
    		} else
    			tvOtherSaleRecommentTitle.setVisibility(View.GONE);
            
    		lLEditerRecommend.setVisibility(View.VISIBLE);
        } else {
            lLEditerRecommend.setVisibility(View.GONE); 
        }
    }
    
    /**
     * An empty title leaves the layout's existing title text in place rather than hiding it.
     */
    private void showCommodityDetails(String content, String title) {
    	View lLOtherSaleDetailInfo = this.findViewById(R.id.lL_othersale_commoditydetailinfo);
        TextView tvOtherSaleDetailInfo = (TextView) this.findViewById(R.id.tv_othersale_detailinfo);
        TextView tvOtherSaleDetailTitle = (TextView) this.findViewById(R.id.tv_othersale_detailinfo_title);
        if(Validator.isEffective(content))
        {
        	tvOtherSaleDetailInfo.setText(content);
        	if(Validator.isEffective(title))
        	{
                tvOtherSaleDetailTitle.setText(title);
            }
            lLOtherSaleDetailInfo.setVisibility(View.VISIBLE);
        } else {
        	lLOtherSaleDetailInfo.setVisibility(View.GONE);
        }
    }

    private void showStatement(String content, String title) {
    	View lLOtherSaleStatement = this.findViewById(R.id.lL_othersale_statement);
        TextView tvOtherSaleStatementTitle = (TextView) this.findViewById(R.id.tv_othersale_statement_title);
        TextView tvOtherSaleStatement = (TextView) this.findViewById(R.id.tv_othersale_statement); 
        if(Validator.isEffective(content))
        {
        	tvOtherSaleStatement.setText(content);
        	if(Validator.isEffective(title))
        	{
                tvOtherSaleStatementTitle.setText(title);
            }
        	lLOtherSaleStatement.setVisibility(View.VISIBLE);
        } else {
        	lLOtherSaleStatement.setVisibility(View.GONE);
        }
    }

    /**
     * The buttons and the bottom bar are only ever made visible here, never hidden. couponType
     * keeps its last value when there is no coupon.
     */
    private void showBottomBtns() {
		coupon = purchaseInfo.getCoupon();
		if (coupon != null) {
			couponType = coupon.getCouponType();
			if (CouponInfo.CouponType.GuideCoupon == couponType || CouponInfo.CouponType.GuideBrandCoupon == couponType)
				btnGetCoupons.setVisibility(View.VISIBLE);
		}
    	if (Validator.isEffective(purchaseInfo.getSpecialUrl()))
    		btnJumpToSeller.setVisibility(View.VISIBLE);
    	
    	if (btnGetCoupons.getVisibility() == View.VISIBLE || btnJumpToSeller.getVisibility() == View.VISIBLE) {
    		findViewById(R.id.layout_bottom).setVisibility(View.VISIBLE);
    	}
    }

    /**
     * Both prices are prefixed with the currency symbol, for example "¥" and "99" give "¥99". The
     * low price shows only when both price and label are effective; an empty price hides its row,
     * and a price without a label leaves the row as it was. A null inventory changes nothing.
     */
    private void showPricesInventory(Inventory curInventory) {
    	if (curInventory != null) {
    		TextView tvLowPriceTitle = (TextView) findViewById(R.id.tv_title_lowprice);
    		TextView tvLowPrice = (TextView) findViewById(R.id.tv_lowprice);
    		TextView tvHighPriceTitle = (TextView) findViewById(R.id.tv_title_highprice);
    		TextView tvHighPrice = (TextView) findViewById(R.id.tv_highprice); 
    		View lLLowPrice = findViewById(R.id.lL_lowprice);
    		View lLHighPrice = findViewById(R.id.lL_highprice);
    		
    		String highPrice = curInventory.getHigherPrice();
    		String highPriceTitle = curInventory.getHigherPriceLabel();
            String lowPrice = curInventory.getLowerPrice();
            String lowPriceTitle = curInventory.getLowerPriceLabel();
            String currencySymbol = purchaseInfo.getCurrencySymbol();
            if(Validator.isPriceEffective(highPrice))
            {
                tvHighPrice.setText(String.valueOf(currencySymbol) + highPrice);
                // setFlags replaces all paint flags with just strike-through and anti-alias.
                tvHighPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                if(tvHighPriceTitle != null)
                	tvHighPriceTitle.setText(highPriceTitle + ": ");
                
                if(lLHighPrice != null) {
                	lLHighPrice.setVisibility(View.VISIBLE);
                } else {
                	tvHighPrice.setVisibility(View.VISIBLE);
                }
  
            }
            if(Validator.isEffective(lowPrice))
            {
                if(Validator.isEffective(lowPriceTitle))
                {
                    tvLowPrice.setText(String.valueOf(currencySymbol) + lowPrice);
                    tvLowPriceTitle.setText(lowPriceTitle + ": ");
                    lLLowPrice.setVisibility(View.VISIBLE);
                }
            } else
            {
            	lLLowPrice.setVisibility(View.GONE);
            }

    	}
    }

    /**
     * The spec is appended unless it is empty, the literal "无", or already the end of the name.
     * For example, "Pearl Necklace" with spec "8mm" shows "Pearl Necklace 8mm", while "Pearl
     * Necklace 8mm" stays unchanged. With no pictures, purchaseInfo itself becomes the banner's
     * single image.
     */
    private void showOthers() {
    	brand_type = purchaseInfo.getBrandType();
    	String curspec = purchaseInfo.getCurSpec();
    	if(Validator.isEffective(curspec) && !"无".equals(curspec) && purchaseInfo.getPearlName() != null && !purchaseInfo.getPearlName().endsWith(curspec))
        	tvName.setText(DataConverter.StringFilter(purchaseInfo.getPearlName() + " " + curspec));
        else
        	tvName.setText(DataConverter.StringFilter(purchaseInfo.getPearlName()));
        
        if (purchaseInfo.getPearlPics() != null && purchaseInfo.getPearlPics().size() > 0)
        	setFlipperImage(false, purchaseInfo.getPearlPics());
        else {
        	ArrayList<ImageAble> images = new ArrayList<ImageAble>();
        	images.add(purchaseInfo);
        	setFlipperImage(false, images);
       	}

        if(Validator.isEffective(purchaseInfo.getBrandName())) {
        	mTitleBar.setTitle(purchaseInfo.getBrandName());
        }
    }
}
