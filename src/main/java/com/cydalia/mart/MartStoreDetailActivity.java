/*
 * Shows one store's detail page. It asks the application handler for the store whose id came in
 * the launching intent, using request type 308. The reply returns as a message on this activity's
 * own handler, which fills in the title, logo, address, distance, follow state, poster carousel,
 * promotion gallery, info tiles, comments and introduction web page. Follow and unfollow take the
 * same route with request type 309, and the handler flips the local follow flag back when the
 * result code is not "0". Requests and cancellations carry a key made from this activity's hash
 * code. Saved promotion and discount timestamps for the store decide whether the coupon and
 * promotion tiles show a red mark.
 */
package com.cydalia.mart;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalia.BaseFragmentActivity;
import com.cydalia.MainActivity;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.award.ExchangePearlDetailActivity;
import com.cydalia.compare.CommentsActivity;
import com.cydalia.compare.MyCommentActivity;
import com.cydalia.datacenter.AdvertisementManager;
import com.cydalia.datacenter.BehaviorInfo;
import com.cydalia.datacenter.BusinessInfo;
import com.cydalia.datacenter.CommentsInfo;
import com.cydalia.datacenter.CouponInfo;
import com.cydalia.datacenter.DataBaseHelper;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.MediaInfo;
import com.cydalia.datacenter.StoreInfo;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.fragment.CommentsSimpleFragment;
import com.cydalia.listener.OnImageUpdateListener;
import com.cydalia.map.StoreMapActivity;
import com.cydalia.supermarket.SupermarketPosterDisplayActivity;
import com.cydalia.util.HardWare;
import com.cydalia.util.ImageTextView;
import com.cydalia.util.MapArgs;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccBannerBar;
import com.cydalia.util.WccGalleryRotate;
import com.cydalia.util.WccGalleryRotate.RecyclableListener;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccListAdapter;
import com.cydalia.util.WccTitleBar;
import com.cydalia.util.WccViewHolder;
import com.cydalia.util.WccWebView;

import java.util.ArrayList;
import java.util.List;

public class MartStoreDetailActivity extends BaseFragmentActivity {
	private String TAG = "MartStoreDetailActivity";
	private Context context;
	/**
	 * Links image tags to views. showStoreImage registers the logo under the StoreInfo's toString,
	 * and an ImageChanged message carrying that same string lets UpdateView refresh the view.
	 */
	private ImagesNotifyer imagesNotifyer;
	private Handler handler;
	private ProgressDialog pDialog;
	private StoreInfo mStoreInfo;
	/**
	 * This activity's hash code as a string. It is sent as MapKey with each request and as the
	 * cancel token when the progress dialog is cancelled, which ties both to this screen.
	 */
	private String key;
	private LayoutInflater inflater;

	/**
	 * Store id from the intent extra "stid". It is sent with every request and passed to each
	 * screen opened from here.
	 */
	private String mstoreId;
	private WccBannerBar bannerbar;

	private ImageTextView failview;
	/**
	 * Promotion and discount timestamps saved locally for this store. They are read once in init,
	 * sent with the store request and compared with the reply's values in showMoreInfo. A tile
	 * click writes a new value to the database but does not update these fields.
	 */
	private String protime;
	private String distime;
	private String from;
	/**
	 * Follow state shown on screen. A follow click flips it before request 309 goes out, so while
	 * that request runs it holds the requested state. The dialog text and the reply handling both
	 * read it that way.
	 */
	private boolean isAttented = false;

	private TextView tv_posterinfo;
	private WccWebView webView_introduction;
	private WccListAdapter adapter;

	private String posterType = "1";// 海报类型，默认为"1"

	/**
	 * Poster list from the last store reply. MyListener uses gallery positions as indexes into it.
	 */
	private List<PosterDetailInfo> listPosterInfo;

	private LinearLayout lL_comments_info, lL_infomation_line1,
			lL_infomation_line2, lL_my_comments, lL_goto_comment;

	private Button btn_more_comments, btn_all_promotion;

	private WccTitleBar titlebar;
	private WccImageView img_mart, img_focus;
	private TextView tv_mart_address, tv_focus, tv_distance, tv_postertitle;

	private WccGalleryRotate poster_gallery;

	private Gallery promotion_gallery;

	private LinearLayout lL_promotion_info, lL_poster;

	private CommentsSimpleFragment commentsfragment, myCommentsfragment;

	private String distance;// 超市距离

	private GestureDetector mGestureDetector;// 手势监听器

	private boolean needShowMyComments = false;// 是否来自我要点评页面

	// 店铺的名称
	private String mStoreName;
	// 超市的名称
	private String mMartName;

	/**
	 * Order matters here. init sets context, reads the intent and loads the saved timestamps, and
	 * initDialog needs that context. The handler must exist before startGetData and
	 * RegisterHandler, because the request carries it as Callback. findViews must run before
	 * bannerbar.init.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mart_store_detail);

		init();
		initDialog();
		// Runs on the thread that created it and receives both replies from the application
		// handler and local messages. For SHOW_DIALOG and SearchFinished, arg1 carries the request
		// type, so the store request (308) and the follow request (309) share those cases.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					case MessageConstant.SHOW_DIALOG:
						if (pDialog != null) {
							// The dialog text depends on the running request. For 309, isAttented
							// already holds the target state, so true means a follow is in
							// progress and false means an unfollow.
							if (308 == msg.arg1) {
								pDialog.setMessage("正在获取门店信息...");
							} else if (309 == msg.arg1) {
								if (isAttented) {
									pDialog.setMessage("正在关注门店...");
								} else {
									pDialog.setMessage("正在取消关注门店...");
								}
							}
							pDialog.show();
						}
						break;
					case MessageConstant.CLOSE_DIALOG:
						if (pDialog != null)
							pDialog.dismiss();
						break;
					// Sent by onCreate itself after the banner type is registered. Only the store
					// detail banner type is acted on.
					case 41266:
						int tag = (Integer) msg.obj;
						if (tag == AdvertisementManager.AdvType.StoreDetailAppBanner) {
							setAdverts(tag);
						}
						break;
					case MessageConstant.SearchFinished:
						// A store reply carries a StoreInfo. An error type of "0" draws the page;
						// any other value shows a failure toast and closes the screen.
						if (308 == msg.arg1) {
							mStoreInfo = (StoreInfo) msg.obj;
							String errno = mStoreInfo.getErrorType();
							if ("0".equals(errno)) {
								showContent(mStoreInfo);
							} else {
								HardWare.ToastShort(context, "获取详情信息失败!");
								finish();
							}
						} else if (309 == msg.arg1) {
							// A follow reply is a string array. Index 0 is the result code, and
							// index 2 is an optional message that is shown for codes other than
							// "0", "1" and "100".
							String[] result = (String[]) msg.obj;
							String errno = result[0];
							if ("0".equals(errno)) {
								// The success dialog appears only while the stored preference
								// allows it. Its second button turns that preference off, so later
								// follows show only a toast.
								final boolean showdialog = WccConfigure
										.isShowStoreAttentionDialog(context);
								if (isAttented) {
									final String message = "您可在个人中心-我的关注中查看";
									img_focus
											.setImageResource(R.drawable.icon_bm_common_focus_sel_2);
									tv_focus.setText("已关注");
									if (showdialog) {
										final AlertDialog dialog = new AlertDialog.Builder(
												context).create();
										View.OnClickListener posListener = new View.OnClickListener() {

											@Override
											public void onClick(View arg0) {
												dialog.dismiss();
											}
										};
										View.OnClickListener negativeListener = new View.OnClickListener() {
											@Override
											public void onClick(View arg0) {
												dialog.dismiss();
												WccConfigure
														.setShowStoreAttentionDialog(
																context, false);
											};
										};
										HardWare.showDialogVerticalButton(
												dialog, "关注成功", message,
												"我知道了", "下次关注不再提示",
												posListener, negativeListener);
									} else {
										Toast.makeText(context, "关注成功!",
												Toast.LENGTH_SHORT).show();
									}
								} else {
									img_focus
											.setImageResource(R.drawable.icon_bm_common_focus_nor);
									tv_focus.setText("未关注");
									Toast.makeText(context, "取消关注成功!",
											Toast.LENGTH_SHORT).show();
								}
							} else if ("100".equals(errno)) {
								// Code "100" leads to the login screen. It and every other
								// non-zero code undo the flip made in the click listener. The icon
								// only changes on success, so after the undo the flag matches the
								// icon again.
								isAttented = !isAttented;
								MainActivity.loginFirst(
										MartStoreDetailActivity.this, true,
										false);
							} else if ("1".equals(errno)) {
								isAttented = !isAttented;

							} else {
								if (Validator.isEffective(result[2])) {
									Toast.makeText(context, result[2],
											Toast.LENGTH_SHORT).show();
								} else {
									if (isAttented) {
										Toast.makeText(context, "关注失败!",
												Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(context, "取消关注失败!",
												Toast.LENGTH_SHORT).show();
									}
								}
								isAttented = !isAttented;
							}
						}
						break;
					case MessageConstant.ImageChanged: {
						// Posted by ImageListener when a bitmap finishes loading. The string is
						// the tag that was passed to imagesNotifyer.putTag.
						imagesNotifyer.UpdateView((String) msg.obj);
						break;
					}
					case MessageConstant.ACTIVITY_CLOSE: {
						finish();
						break;
					}
					}
				} catch (Exception e) {
				}
			}
		};
		findViews();
		setOnListeners();
		// Registered under this activity's hash code, the same value onDestroy uses to unregister
		// it.
		HardWare.getInstance(getApplicationContext()).RegisterHandler(handler,
				this.hashCode());
		startGetData();
		bannerbar.init(true, true, false, true, false);
		// putBanner ties the store detail banner type to this bar. The message sent next makes the
		// handler call setAdverts for that type.
		putBanner(AdvertisementManager.AdvType.StoreDetailAppBanner, bannerbar);
		HardWare.sendMessage(handler, 41266, AdvertisementManager.AdvType.StoreDetailAppBanner);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Sets context, the image notifier and the request key. It reads the store id and source from
	 * the intent and loads the saved promotion and discount timestamps for that store, which later
	 * requests and red marks depend on.
	 */
	private void init() {
		context = this;
		imagesNotifyer = new ImagesNotifyer();
		key = hashCode() + "";
		inflater = LayoutInflater.from(context);
		Intent intent = getIntent();
		mstoreId = intent.getStringExtra("stid");
		from = intent.getStringExtra("from");

		protime = DataBaseHelper.getInstance(context).getProTimeStampByStid(
				mstoreId);
		distime = DataBaseHelper.getInstance(context).getDisTimeStampByStid(
				mstoreId);

		// Only a single tap does anything: it marks the introduction web view as clicked. The
		// touch listener in showMartWebView ignores the detector's result and returns false, so
		// the web view still handles the touch itself.
		mGestureDetector = new GestureDetector(new OnGestureListener() {

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (webView_introduction != null)
					webView_introduction.setIsclick(true);
				return false;
			}

			@Override
			public void onShowPress(MotionEvent e) {

			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {

			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				return false;
			}

			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}
		});
	}

	/**
	 * Cancelling the progress dialog sends RequireCancel with this screen's key to the application
	 * handler and closes the activity. A touch outside does not cancel it, but the back key does.
	 */
	private void initDialog() {
		pDialog = new ProgressDialog(context);
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);

		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				HardWare.sendMessage(WccApplication.getHandler(),
						MessageConstant.RequireCancel, key);
				finish();
			}
		});
	}

	private void findViews() {
		titlebar = (WccTitleBar) findViewById(R.id.titlebar);
		lL_goto_comment = (LinearLayout) findViewById(R.id.lL_goto_comment);
		failview = (ImageTextView) findViewById(R.id.failview);
		img_mart = (WccImageView) findViewById(R.id.img_mart);
		tv_mart_address = (TextView) findViewById(R.id.tv_mart_address);
		tv_distance = (TextView) findViewById(R.id.tv_distance);
		img_focus = (WccImageView) findViewById(R.id.img_focus);
		tv_focus = (TextView) findViewById(R.id.tv_focus);
		bannerbar = (WccBannerBar) findViewById(R.id.bannerbar);

		lL_poster = (LinearLayout) findViewById(R.id.lL_poster);
		tv_postertitle = (TextView) findViewById(R.id.tv_postertitle);
		poster_gallery = (WccGalleryRotate) findViewById(R.id.poster_gallery);
		tv_posterinfo = (TextView) findViewById(R.id.tv_posterinfo);

		lL_promotion_info = (LinearLayout) findViewById(R.id.lL_promotion_info);
		btn_all_promotion = (Button) findViewById(R.id.btn_all_promotion);
		promotion_gallery = (Gallery) findViewById(R.id.promotion_gallery);

		lL_infomation_line1 = (LinearLayout) findViewById(R.id.lL_infomation_line1);
		lL_infomation_line2 = (LinearLayout) findViewById(R.id.lL_infomation_line2);

		lL_my_comments = (LinearLayout) findViewById(R.id.lL_my_comments);
		lL_comments_info = (LinearLayout) findViewById(R.id.lL_comments_info);
		btn_more_comments = (Button) findViewById(R.id.btn_more_comments);

		webView_introduction = (WccWebView) findViewById(R.id.webView_introduction);

		HardWare.setViewLayoutParams(img_mart, 26.0 / 128.0, 1);// 设定logo图

		// Tapping the failure view just sends the store request again.
		setFailView(failview, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startGetData();
			}
		});

		initContentViews();
	}

	/**
	 * Places two separate CommentsSimpleFragment instances: one in lL_comments for featured
	 * comments and one in lL_my_comments_content for the user's own. commitAllowingStateLoss lets
	 * a commit go through after state is saved, and any exception is only printed.
	 */
	private void initContentViews() {
		commentsfragment = new CommentsSimpleFragment();
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.replace(R.id.lL_comments, commentsfragment);
		try {
			fragmentTransaction.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}

		myCommentsfragment = new CommentsSimpleFragment();
		// 已提交的事务不能再次提交
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.lL_my_comments_content,
				myCommentsfragment);
		try {
			fragmentTransaction.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void setOnListeners() {
		titlebar.setLeftOperation("返回", new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// mStoreInfo stays null until the first store reply arrives. A tap before then throws
		// inside the try block, and the catch only prints it. Distance is added to the map intent
		// only when it is nonempty.
		tv_mart_address.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					String brandName = mStoreInfo.getBrandName();
					Intent intent = new Intent(context, StoreMapActivity.class);
					intent.putExtra("brand_store", mStoreInfo);
					intent.putExtra("stid", mstoreId);
					intent.putExtra("brand_name", brandName);
					if (Validator.isEffective(distance)) {
						intent.putExtra("distance", distance);
					}
					startActivity(intent);
					WccReportManager.getInstance(MartStoreDetailActivity.this)
							.addReport(MartStoreDetailActivity.this,
									"click.Address", "Supermarket", mstoreId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// When the user is logged in, the flag is flipped first and Op is set to "1" for unfollow
		// or "0" for follow. The 309 reply then confirms or reverts the flip. A logged-out user is
		// sent to login and the flag stays unchanged.
		img_focus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (WccConfigure.getIsUserLogin(context)) {
					String operation = "0";
					if (isAttented) {
						// 已经关注自己点击之后变成未关注状态
						isAttented = false;
						operation = "1";
					} else {
						// 未关注状态自己点击之后变成已关注状态
						isAttented = true;
						operation = "0";
					}
					MapArgs mapArgs = new MapArgs();
					mapArgs.put("MapKey", key);
					mapArgs.put("Callback", handler);
					mapArgs.put("DataType", 309);
					mapArgs.put("Stid", mstoreId);
					mapArgs.put("Op", operation);
					HardWare.sendMessage(WccApplication.getHandler(),
							MessageConstant.RequireData, mapArgs);
				} else {
					MainActivity.loginFirst(MartStoreDetailActivity.this, true,
							false);
				}
			}
		});

		btn_all_promotion.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						MartPromotionProductListActivity.class);
				intent.putExtra("stid", mstoreId);
				startActivity(intent);
			}
		});

		// Every item opens the same store-wide product list; the tapped position is not passed on.
		promotion_gallery.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context,
						MartPromotionProductListActivity.class);
				intent.putExtra("stid", mstoreId);
				startActivity(intent);
			}
		});

		btn_more_comments.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CommentsActivity.class);
				intent.putExtra("TopicId", mstoreId);
				intent.putExtra("CommentsType", CommentsInfo.CommentsType.Store);
				startActivity(intent);
			}
		});

		// MyCommentActivity is started with request code 0, and onActivityResult matches that
		// code.
		lL_goto_comment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (WccConfigure.getIsUserLogin(context)) {
					Intent intent = new Intent(context, MyCommentActivity.class);
					intent.putExtra("CommentsType", CommentsInfo.CommentsType.Store);
					intent.putExtra("TopicId", mstoreId);
					startActivityForResult(intent, 0);
				} else {
					MainActivity.loginFirst(MartStoreDetailActivity.this, true,
							true);
				}
			}
		});
	}

	/**
	 * Builds request 308 for the application handler. When no saved timestamp exists, a fixed
	 * fallback value is used, so ProTime and DisTime are always present. From is added only when
	 * the intent supplied one.
	 */
	private void startGetData() {
		MapArgs mapArgs = new MapArgs();
		mapArgs.put("MapKey", key);
		mapArgs.put("Callback", handler);
		mapArgs.put("DataType", 308);
		mapArgs.put("Stid", mstoreId);
		if (Validator.isEffective(protime)) {
			mapArgs.put("ProTime", protime);
		} else {
			mapArgs.put("ProTime", "1232553600");
		}

		if (Validator.isEffective(distime)) {
			mapArgs.put("DisTime", distime);
		} else {
			mapArgs.put("DisTime", "1232553600");
		}
		if (Validator.isEffective(from)) {
			mapArgs.put("From", from);
		}

		HardWare.sendMessage(WccApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	/**
	 * Turns an image-load callback into an ImageChanged message on the handler, so the view is
	 * updated on the handler's thread. The string it sends is the image's toString, which must
	 * match the tag given to putTag for UpdateView to find the view.
	 */
	class ImageListener implements OnImageUpdateListener {
		ImageAble info;

		ImageListener(ImageAble image) {
			info = image;
		}

		@Override
		public void OnImageUpdate() {
			if (info != null) {
				HardWare.sendMessage(handler, MessageConstant.ImageChanged,
						info.toString());
			}
		}
	}

	/**
	 * Only request code 0 with RESULT_OK is handled. After a comment is submitted, the store is
	 * fetched again with needShowMyComments set, so the reply redraws only the my-comments block.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				needShowMyComments = true;
				startGetData();
			}
		}
	}

	/**
	 * When needShowMyComments is false, the whole page is redrawn; when it is true, only
	 * showMyComments runs. The flag is cleared before my comments are shown in either case, so the
	 * next reply redraws everything again.
	 */
	private void showContent(StoreInfo mStoreInfo) {
		if (mStoreInfo != null) {
			if (!needShowMyComments) {
				// A name is kept only when it is nonempty, so a blank value in a later reply keeps
				// the earlier one. The bus line tile and the web view title read these fields.
				if (Validator.isEffective(mStoreInfo.getBrandName())) {
					mMartName = mStoreInfo.getBrandName();
				}

				if (Validator.isEffective(mStoreInfo.getName())) {
					mStoreName = mStoreInfo.getName();
				}

				// 品牌名称和门店名称
				showTitle(mStoreInfo.getBrandName(), mStoreInfo.getName());
				// 门店图片
				showStoreImage(mStoreInfo);
				// 门店地址
				showStoreAddress(mStoreInfo.getAddress());
				// 距离
				distance = mStoreInfo.getStoreDistance();
				showStoreDistance(mStoreInfo.getStoreDistance());
				showAttentionInfo(mStoreInfo.getAttention());
				//海报
				listPosterInfo = mStoreInfo.getPosterList();
				posterType = mStoreInfo.getPosterType();
				showPosterInfo(mStoreInfo.getPosterTitle(), listPosterInfo);
				//海报下面的促销产品
				showPromotionGallery(mStoreInfo.getProductList());
				
				//更多信息
				showMoreInfo(mStoreInfo);
				
				//精选点评
				showComments(mStoreInfo.getCommentList());
				
				//门店介绍
				showMartWebView(mStoreInfo.getAdUrl());
			}
			
			//我的点评
			needShowMyComments = false;
			showMyComments(mStoreInfo.getMyCommentList());

			
		}
	}

	// 品牌名称和门店名称
	private void showTitle(String brandName, String name) {
		// The title is "brand(name)" when both are present, otherwise whichever one is nonempty,
		// passed to setTitleTrim with 16. For example, brand "Mart" and name "East" give
		// "Mart(East)". With neither present, the title is left unchanged.
		if (Validator.isEffective(brandName)
				&& Validator.isEffective(name)) {
			titlebar.setTitleTrim(brandName + "(" + name + ")",
					16);
		} else if (Validator.isEffective(brandName)) {
			titlebar.setTitleTrim(brandName,
					16);
		} else if (Validator.isEffective(name)) {
			titlebar.setTitleTrim(name, 16);
		}
	}

	// 门店的Logo图
	private void showStoreImage(StoreInfo info) {
		// When LoadBitmap returns null, the default image is shown. The tag registered next uses
		// the same toString value that ImageListener posts, so UpdateView can replace the default
		// once the image arrives.
		Bitmap bmp = info.LoadBitmap(new ImageListener(info));
		imagesNotifyer.putTag(info.toString(), info, img_mart);
		if (bmp != null) {
			img_mart.setImageBitmap(bmp);
		} else {
			img_mart.setImageResource(R.drawable.img_wccdefault);
		}
	}

	// 门店地址和距离
	private void showStoreAddress(String address) {
		if (Validator.isEffective(address)) {
			tv_mart_address.setText(address);
			tv_mart_address.setVisibility(View.VISIBLE);
		} else {
			tv_mart_address.setVisibility(View.GONE);
		}
	}

	private void showStoreDistance(String storeDistance) {
		if (Validator.isEffective(storeDistance)) {
			tv_distance.setText("距您" + storeDistance);
			tv_distance.setVisibility(View.VISIBLE);
		} else {
			tv_distance.setVisibility(View.GONE);
		}
	}

	private void showAttentionInfo(String attention) {
		// Only "0" and "1" change anything; any other value leaves the icon, text and flag as they
		// were.
		if ("0".equals(attention)) {
			img_focus.setImageResource(R.drawable.icon_bm_common_focus_nor);
			tv_focus.setText("未关注");
			isAttented = false;
		} else if ("1".equals(attention)) {
			img_focus.setImageResource(R.drawable.icon_bm_common_focus_sel_2);
			tv_focus.setText("已关注");
			isAttented = true;
		}
	}

	private void showPosterInfo(String title,
			List<PosterDetailInfo> listPosterInfo) {
		if (listPosterInfo != null && listPosterInfo.size() > 0) {
			lL_poster.setVisibility(View.VISIBLE);
			if (Validator.isEffective(title)) {
				tv_postertitle.setText(title);
			}
			// Minus three fortieths of the screen width is passed to the gallery. A 720-pixel-wide
			// screen gives -2160 / 40 = -54.
			int absoluteDistance = -HardWare.getScreenWidth(context) * 3 / 40;
			poster_gallery.init(absoluteDistance, handler, imagesNotifyer,
					WccViewHolder.HolderType.SupermarketPosterBar);

			int[] scale = HardWare.getScale(0.4, 1.4);// 获取屏幕的宽高
			// getScale's two results become the item width and height.
			poster_gallery.setItemSize(scale[0], scale[1]);
			// Recycling is on, and MyListener receives selection and click positions that index
			// into listPosterInfo.
			poster_gallery.setRecyclable(true, new MyListener(),
					-1);
			poster_gallery.setContents(listPosterInfo);
		} else {
			lL_poster.setVisibility(View.GONE);
		}
	}

	private class MyListener implements RecyclableListener {

		@Override
		public void OnItemSelected(int pos) {
			if (listPosterInfo != null && listPosterInfo.size() > 0) {
				// pos is used directly as an index into listPosterInfo, so the gallery must hold
				// this same list, as set in showPosterInfo. The mall name and time span are joined
				// with a space, so "Central" and "weekly" give "Central weekly". If either is
				// blank, only the other is shown; if both are blank, the line is hidden.
				PosterDetailInfo info = listPosterInfo.get(pos);
				String mallName = info.getMallName();
				String timeSpan = info.getTimeSpan();
				if (Validator.isEffective(mallName)
						&& Validator.isEffective(timeSpan)) {
					tv_posterinfo
							.setText(new StringBuilder(mallName).append(" ")
									.append(timeSpan).toString());
					tv_posterinfo.setVisibility(View.VISIBLE);
				} else if (Validator.isEffective(mallName)) {
					tv_posterinfo.setText(mallName);
					tv_posterinfo.setVisibility(View.VISIBLE);
				} else if (Validator.isEffective(timeSpan)) {
					tv_posterinfo.setText(timeSpan);
					tv_posterinfo.setVisibility(View.VISIBLE);
				} else {
					tv_posterinfo.setVisibility(View.GONE);
				}
			} else {
				tv_posterinfo.setVisibility(View.GONE);
			}
		}

		// posterType为"0"时从点击的位置打开海报，否则从第一张打开
		@Override
		public void OnItemClick(int pos) {
			// An item without an id shows a toast instead of opening the poster screen.
			if (listPosterInfo != null) {
				PosterDetailInfo info = listPosterInfo.get(pos);
				if (info != null && Validator.isEffective(info.getID())) {
					if ("0".equals(posterType)) {
						startPosterDetailActivity(info, pos);
					} else {
						startPosterDetailActivity(info, 0);
					}
				} else {
					HardWare.ToastShort(context, "暂无海报详情信息!");
				}
			}
		}
	}

	/**
	 * pos becomes the "position" extra, the poster index the display screen is told to start from.
	 */
	private void startPosterDetailActivity(PosterDetailInfo info, int pos) {
		if (info != null) {
			Intent intent = new Intent(context,
					SupermarketPosterDisplayActivity.class);
			intent.putExtra("DetailId", info.getID());
			intent.putExtra("TimeSpan", info.getTimeSpan());
			intent.putExtra("ImgUrl", info.getImageUrl());
			intent.putExtra("position", pos);
			startActivity(intent);
		}
	}

	/**
	 * One promotion gallery item holding up to three products. The middle and right slots stay
	 * null when the list runs out.
	 */
	public class promotionItemInfo extends ImageAble {
		public MediaInfo productleft;
		public MediaInfo productmiddle;
		public MediaInfo productright;

	}

	/**
	 * Groups products in threes, keeping their order. Seven products give (0,1,2), (3,4,5) and
	 * (6,null,null). An empty list gives an empty result; a null list would throw, so callers
	 * check first.
	 */
	private List<promotionItemInfo> prepareItemInfo(List<MediaInfo> allproducts) {
		List<promotionItemInfo> list = new ArrayList<promotionItemInfo>();
		int size = allproducts.size();
		for (int i = 0; i < size; i += 3) {
			promotionItemInfo iteminfo = new promotionItemInfo();
			iteminfo.productleft = allproducts.get(i);
			if (i + 1 < size) {
				iteminfo.productmiddle = allproducts.get(i + 1);
			}
			if (i + 2 < size) {
				iteminfo.productright = allproducts.get(i + 2);
			}
			list.add(iteminfo);
		}
		return list;
	}

	/**
	 * The adapter is created once and reused on later replies, with only its data replaced. A null
	 * or empty product list leaves the section's visibility as it was.
	 */
	private void showPromotionGallery(List<MediaInfo> productList) {
		if (productList != null && productList.size() > 0) {
			List<promotionItemInfo> listdatas = prepareItemInfo(productList);
			if (listdatas != null && listdatas.size() > 0) {
				lL_promotion_info.setVisibility(View.VISIBLE);
				promotion_gallery.setVisibility(View.VISIBLE);
				if (adapter == null) {
					adapter = new WccListAdapter(LayoutInflater.from(context),
							handler, imagesNotifyer, WccViewHolder.HolderType.StorePromotion,
							true);
					promotion_gallery.setAdapter(adapter);
				}
				adapter.setData(listdatas);
				adapter.notifyDataSetChanged();
			} else {
				lL_promotion_info.setVisibility(View.GONE);
				promotion_gallery.setVisibility(View.GONE);
			}
		}
	}

	private void showMoreInfo(final StoreInfo storeinfo) {
		lL_infomation_line1.removeAllViews();
		lL_infomation_line2.removeAllViews();
		int size = 0;

		int screenwidth = HardWare.getScreenWidth(context);
		// Both red-mark flags compare the reply's times with the timestamps read in init.
		boolean showprored = isShowRedRound(protime, storeinfo.getProTime());//true代表显示小红点
		boolean showdisred = isShowRedRound(distime, storeinfo.getDisTime());

		if (Validator.isEffective(storeinfo.getDiscoupon())) {
			lL_infomation_line1.setVisibility(View.VISIBLE);
			lL_infomation_line2.setVisibility(View.GONE);
			final String type = storeinfo.getDisType();
			View view;
			if (showdisred) {
				view = getMoreView(R.drawable.icon_mart_coupon, true, "优惠券",
						storeinfo.getDiscoupon());
			} else {
				view = getMoreView(R.drawable.icon_mart_coupon, false, "优惠券",
						storeinfo.getDiscoupon());
			}
			// The mark view is captured so a click can hide it at once. The reply's discount time
			// is then saved, so the mark stays off on later visits while that time stays the same.
			final WccImageView img_update_mark = (WccImageView) view
					.findViewById(R.id.img_update_mark);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					screenwidth / 2 - 14, LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(params);
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if ("1".equals(type)) {//跳转到通用优惠券列表界面
						Intent intent = new Intent(context,
								MartCouponListActivity.class);
						intent.putExtra("stid", mstoreId);
						startActivity(intent);
					} else if ("2".equals(type)) {//到详情界面
						Intent intent = new Intent(context,
								ExchangePearlDetailActivity.class);
						intent.putExtra("isCoupon", true);
						intent.putExtra("supply_id",MartCouponListActivity.makeJsonObject(storeinfo.getDisFirstId()));
						startActivity(intent);

						WccReportManager.getInstance(
								MartStoreDetailActivity.this).addReport(
								MartStoreDetailActivity.this, "show.coupon",
								"store", storeinfo.getDisFirstId());
					}
					// Runs for every type, including types that open no screen.
					img_update_mark.setVisibility(View.GONE);
					DataBaseHelper
							.getInstance(MartStoreDetailActivity.this)
							.updateDisTimeStamp(mstoreId,
									storeinfo.getDisTime());
					WccReportManager.getInstance(MartStoreDetailActivity.this)
							.addReport(MartStoreDetailActivity.this,
									"click.coupon", "store", mstoreId);
				}
			});
			lL_infomation_line1.addView(view);
			size++;
		}

		if (Validator.isEffective(storeinfo.getPromotion())) {
			final String type = storeinfo.getPromotionType();
			View view;
			lL_infomation_line1.setVisibility(View.VISIBLE);
			lL_infomation_line2.setVisibility(View.GONE);
			if (showprored) {
				view = getMoreView(R.drawable.icon_mart_promotion, true, "促销",
						storeinfo.getPromotion());
			} else {
				view = getMoreView(R.drawable.icon_mart_promotion, false, "促销",
						storeinfo.getPromotion());
			}

			final WccImageView img_update_mark = (WccImageView) view
					.findViewById(R.id.img_update_mark);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					screenwidth / 2 - 14, LayoutParams.WRAP_CONTENT);
			if (size == 1) {
				// The second tile in a line gets a left margin of -1, which pulls it one pixel
				// onto the tile beside it.
				params.setMargins(-1, 0, 0, 0);
			} else {
				params.setMargins(0, 0, 0, 0);
			}
			view.setLayoutParams(params);
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if ("1".equals(type)) {
						Intent intent = new Intent(context,
								MartPromotionActsActivity.class);
						intent.putExtra("stid", mstoreId);

						startActivity(intent);
					} else if ("2".equals(type)) {
						Intent intent = new Intent(context,
								MartActsDetailsActivity.class);
						intent.putExtra("couponId", storeinfo.getProFirstId());
						intent.putExtra("couponType", CouponInfo.CouponType.MallCouponNew);
						startActivity(intent);
					}
					img_update_mark.setVisibility(View.GONE);
					DataBaseHelper
							.getInstance(MartStoreDetailActivity.this)
							.updateProTimeStamp(mstoreId,
									storeinfo.getProTime());
				}
			});
			lL_infomation_line1.addView(view);
			size++;
		}

		// The bus line tile appears only when the tag is "1", and it never has a red mark or
		// subtitle.
		if ("1".equals(storeinfo.getBuslineTag())) {
			View view = getMoreView(R.drawable.icon_busline_info, false, "班车",
					"");

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					screenwidth / 2 - 14, LayoutParams.WRAP_CONTENT);
			if (size == 1) {
				params.setMargins(-1, 0, 0, 0);
			} else {
				params.setMargins(0, 0, 0, 0);
			}

			view.setLayoutParams(params);
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, BusLineListActivity.class);
					intent.putExtra("stid", mstoreId);
					intent.putExtra("martname", mMartName);
					intent.putExtra("storename", mStoreName);
					startActivity(intent);
				}
			});
			
			if (size < 2) {
				lL_infomation_line1.setVisibility(View.VISIBLE);
				lL_infomation_line2.setVisibility(View.GONE);
				lL_infomation_line1.addView(view);
			} else {
				lL_infomation_line1.setVisibility(View.VISIBLE);
				lL_infomation_line2.setVisibility(View.VISIBLE);
				lL_infomation_line2.addView(view);
			}
			size++;
		}

		final List<BusinessInfo> businessinfos = storeinfo.getBusinessInfo();
		if (businessinfos != null && businessinfos.size() > 0) {
			View view = getMoreView(R.drawable.icon_business_info, false,
					"营业信息", "");// 营业信息
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					screenwidth / 2 - 14, LayoutParams.WRAP_CONTENT);
			if (size == 3 || size == 1) {
				params.setMargins(-1, 0, 0, 0);
			} else {
				params.setMargins(0, 0, 0, 0);
			}
			view.setLayoutParams(params);
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							MartBusinessInfomationActivity.class);
					intent.putExtra("brandname", storeinfo.getBrandName());
					intent.putExtra("name", storeinfo.getName());
					// putParcelableArrayListExtra needs an ArrayList, so the list from
					// getBusinessInfo must be one at runtime, or the cast throws.
					intent.putParcelableArrayListExtra("businessinfo",
							(ArrayList<? extends Parcelable>) businessinfos);
					startActivity(intent);
				}
			});
			if (size < 2) {
				lL_infomation_line1.setVisibility(View.VISIBLE);
				lL_infomation_line2.setVisibility(View.GONE);
				lL_infomation_line1.addView(view);
			} else {
				lL_infomation_line1.setVisibility(View.VISIBLE);
				lL_infomation_line2.setVisibility(View.VISIBLE);
				lL_infomation_line2.addView(view);
			}
		}
	}

	/**
	 * A red mark is shown when the reply has a nonempty time that differs from the saved one. A
	 * saved null and a new "123" give true; "123" and "123" give false; an empty new time gives
	 * false.
	 */
	private boolean isShowRedRound(String oldtime, String newtime) {
		return (Validator.isEffective(newtime) && (!newtime.equals(oldtime)));
	}

	/**
	 * Inflates a tile with no parent, so the caller must set its layout params. The subtitle is
	 * hidden when msg is empty, which is the case for the bus line and business tiles.
	 */
	private View getMoreView(int resid, boolean showredround, String title,
			String msg) {
		View view = inflater.inflate(R.layout.store_detail_more_info, null);
		WccImageView img_infomation = (WccImageView) view
				.findViewById(R.id.img_infomation);
		WccImageView img_update_mark = (WccImageView) view
				.findViewById(R.id.img_update_mark);
		TextView tv_maintitle = (TextView) view
				.findViewById(R.id.tv_maintitle);
		TextView tv_subtitle = (TextView) view.findViewById(R.id.tv_subtitle);
		img_infomation.setImageResource(resid);
		if (showredround) {
			img_update_mark.setVisibility(View.VISIBLE);
		} else {
			img_update_mark.setVisibility(View.GONE);
		}
		tv_maintitle.setText(title);
		if (Validator.isEffective(msg)) {
			tv_subtitle.setVisibility(View.VISIBLE);
			tv_subtitle.setText(msg);
		} else {
			tv_subtitle.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * Hides the section when the list is null or empty; otherwise it hands the list to the
	 * fragment placed in initContentViews.
	 */
	private void showMyComments(List<BehaviorInfo> myCommentList) {
		if (myCommentList!=null&&myCommentList.size()>0) {
			myCommentsfragment.showComments(myCommentList);
			lL_my_comments.setVisibility(View.VISIBLE);
		}else {
			lL_my_comments.setVisibility(View.GONE);
		}
	}
	
	private void showComments(List<BehaviorInfo> commentList) {
		if (commentList!=null&&commentList.size()>0) {
			commentsfragment.showComments(commentList);
			lL_comments_info.setVisibility(View.VISIBLE);
		}else {
			lL_comments_info.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示Web界面
	 */
	private void showMartWebView(String adUrl) {
		// The first URL is set before loading. The internal web view's title is the mart name
		// followed by the store name, with a missing part left out, so "Mart" and null give
		// "Mart".
		if (Validator.isEffective(adUrl)) {
			webView_introduction.setVisibility(View.VISIBLE);
			webView_introduction.setFirstUrl(adUrl);
			webView_introduction.loadUrl(adUrl);
			webView_introduction.setContext(context);

			webView_introduction.setStartInternalWebView(true,
					(mMartName != null ? mMartName : "")
							+ (mStoreName != null ? mStoreName : ""));
			// Feeds each touch to the gesture detector and returns false, so the web view keeps
			// its own touch handling.
			webView_introduction.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (mGestureDetector != null) {
						mGestureDetector.onTouchEvent(event);
					}
					return false;
				}
			});
		} else {
			webView_introduction.setVisibility(View.GONE);
		}

	}

	/**
	 * Clears the image tags, closes the banner and unregisters the handler under the hash code
	 * used in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (imagesNotifyer != null) {
			imagesNotifyer.Clear();
		}

		if (bannerbar != null) {
			bannerbar.close();
		}
		HardWare.getInstance(getApplicationContext())
				.UnRegisterHandler(this.hashCode());
	}
}
