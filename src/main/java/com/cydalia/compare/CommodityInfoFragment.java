/*
 * Fills a product summary card inside CommodityCompareResultActivity: name, picture, comment
 * count, score, an authentication banner and one featured mall price row. The host activity calls
 * show(), which reads the CommodityInfo and BarcodeInfo held by that activity and pushes them into
 * views bound earlier by onCreateView. Pictures load asynchronously. Each ImageAble is registered
 * with the ImagesNotifyer under its toString() tag, and an ImageListener posts that tag to the
 * fragment's handler so the notifier can refresh the matching view. Clicks either open activities
 * or web views, or send messages to the activity's own handler, which is looked up through the
 * application's data provider.
 */
package com.cydalia.compare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cydalia.BaseFragment;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.brand.ShowBigImageActivity;
import com.cydalia.datacenter.AuthenInfo;
import com.cydalia.datacenter.BarcodeInfo;
import com.cydalia.datacenter.CommodityInfo;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.MallGroupInfo;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.listener.OnImageUpdateListener;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.Validator;
import com.cydalia.util.WccImageView;
import com.cydalia.util.WccSpanUtil;

import java.util.ArrayList;
import java.util.List;

public class CommodityInfoFragment extends BaseFragment {

	/**
	 * The hosting activity, set in onCreate. It is cast to Activity to reach WccApplication, and
	 * its hashCode keys the shared result data.
	 */
	private Context context;
	private String TAG = "CommodityInfoFragment";

	private CommodityInfo commodityInfo;
	private BarcodeInfo barcodeInfo;
	/**
	 * Both are recomputed on every updateCommodityInfo call. A null vipMallGroupInfo hides the
	 * price row and makes a tap on it only log a report.
	 */
	private AuthenInfo authenInfo = null;
	private MallGroupInfo vipMallGroupInfo = null;

	private Bitmap bmpCommodity;

	private ImagesNotifyer imagesNotifyer;

	private Handler handler;

	private WccImageView imgCommodity;
	private WccImageView imgQuality;
	private WccImageView imgZoom;
	private WccImageView imgBigVip;
	private WccImageView imgBigVipArrow;
	private WccImageView imgBigVipBottom;
	private WccImageView imgBigVipPrice;

	private RatingBar ratingBar;

	private TextView tvCommodityName;
	private TextView tvCommentNum;
	private TextView tvScoreTitle;
	private TextView tvScore;
	private TextView tvBigVip;
	private TextView tvBigVipPrice;
	private TextView tvBigVipPriceTitle;

	private LinearLayout lLDetailInfo;
	private LinearLayout lLBigVip;
	private LinearLayout lLBigVipPrice;
	private LinearLayout lLContent1;

	/**
	 * An empty bigVipUrl makes a banner tap open nothing. pkid is filled by updateBarcodeInfo and
	 * sent as "pk_id". A score of 0.0 means no rating is shown.
	 */
	private String bigVipUrl = "";
	private String pkid = "";
	private double score = 0.0;

	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		imagesNotifyer = new ImagesNotifyer();

		// Created in onCreate, so it is bound to that thread's looper. Image callbacks posted from
		// elsewhere are therefore handled where view updates are allowed.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);

				try {
					switch (msg.what) {
					// an image finished loading; msg.obj is the tag of its view
					case MessageConstant.ImageChanged:
						// Any exception here, such as a non-String obj, is caught and printed so
						// one bad message cannot end the handler.
						imagesNotifyer.UpdateView((String) msg.obj);
						break;
					}
				} catch (Exception e) {

					e.printStackTrace();
				}
			};
		};

	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.commodityinfo, container, false);

		findViews(root);
		setListeners();

		return root;
	}

	/**
	 * Needs the host to be a CommodityCompareResultActivity and the views from onCreateView to
	 * exist. barcodeInfo is stored before updateCommodityInfo runs because that method reads the
	 * field. The name is replaced only when it is effective; otherwise the view keeps its current
	 * text.
	 */
	public void show(String commodityName) {
		commodityInfo = ((CommodityCompareResultActivity) getActivity()).getCommodityInfo();
		barcodeInfo = ((CommodityCompareResultActivity) getActivity()).getBarcodeInfo();

		updateCommodityInfo(commodityInfo);
		updateBarcodeInfo(barcodeInfo);

		if (Validator.isEffective(commodityName)) {
			tvCommodityName.setText(commodityName);
		}
	}

	public void onResume() {
		super.onResume();

	}

	private void findViews(View view) {
		tvCommodityName = (TextView) view.findViewById(R.id.tv_commodity_name);
		tvCommentNum = (TextView) view.findViewById(R.id.tv_commentnum);
		tvScoreTitle = (TextView) view.findViewById(R.id.tv_scoretitle);
		tvScore = (TextView) view.findViewById(R.id.tv_score);
		imgCommodity = (WccImageView) view.findViewById(R.id.img_commodity);
		imgQuality = (WccImageView) view.findViewById(R.id.img_commodity_quality);
		imgZoom = (WccImageView) view.findViewById(R.id.img_zoom);
		lLDetailInfo = (LinearLayout) view.findViewById(R.id.lL_detailinfo);
		ratingBar = (RatingBar)view.findViewById(R.id.ratingbar);

		lLBigVip = (LinearLayout) view.findViewById(R.id.lL_bigvip);
		imgBigVip = (WccImageView) view.findViewById(R.id.img_bigvip);
		imgBigVipArrow = (WccImageView) view.findViewById(R.id.img_bigvip_arrow);
		imgBigVipBottom = (WccImageView) view.findViewById(R.id.img_bigvip_bottom);
		tvBigVip = (TextView) view.findViewById(R.id.tv_bigvip);

		lLBigVipPrice = (LinearLayout) view.findViewById(R.id.lL_bigvip_price);
		tvBigVipPrice = (TextView) view.findViewById(R.id.tv_bigvip_price);
		tvBigVipPriceTitle = (TextView) view.findViewById(R.id.tv_bigvip_pricetitle);
		imgBigVipPrice = (WccImageView) view.findViewById(R.id.img_bigvip_price);
		HardWare.setViewLayoutParams(imgBigVipPrice, 0.0875, 0.8928571428571429);

		lLContent1 = (LinearLayout) view.findViewById(R.id.lL_content1);

		HardWare.setViewLayoutParams(imgCommodity, 0.1875, 1);

	}

	private void setListeners() {

		lLDetailInfo.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The key is the activity's hashCode as a decimal string, for example 12345
				// becomes "12345". If no StaticData is stored under it, the tap does nothing.
				CommodityCompareResultActivity.StaticData resultStaticData = ((WccApplication) ((Activity) context).getApplication()).getDataProvider().getResultMapData(new StringBuilder(String.valueOf(context.hashCode())).toString());

				if (resultStaticData != null) {
					HardWare.sendMessage(resultStaticData.handler, CommodityCompareResultActivity.StartCommodityDetailActivity);
				}
			}
		});

		imgCommodity.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Uses the big-picture gallery first and logs a report only on that path. Without
				// pictures it falls back to the 360° web URL. With neither, the tap does nothing.
				// commodityInfo must already be set by show().
				List<ImageAble> list = commodityInfo.getBigPics();
				if (list != null && list.size() > 0) {
					Intent intent = new Intent(context, ShowBigImageActivity.class);
					// The raw cast needs getBigPics to hand back an ArrayList of Parcelable items,
					// which the extra requires.
					intent.putParcelableArrayListExtra("images", (ArrayList) list);
					startActivity(intent);

					WccReportManager.getInstance(context).addReport(context, "enlarge.picture", "Barcode", commodityInfo.getPkid());
				} else {
					String url4img360 = commodityInfo.getRotate360WebUrl();
					if (Validator.isEffective(url4img360)) {
						HardWare.startWccWebView(context, url4img360);
					}
				}

			}
		});

		lLBigVip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The report is logged even when there is no URL to open.
				if (Validator.isEffective(bigVipUrl)) {
					HardWare.startWccWebView(context, bigVipUrl);
				}

				WccReportManager.getInstance(context).addReport(context, "click.Certificommodity", "Barcode", commodityInfo.getPkid());
			}
		});

		lLBigVipPrice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Passes the featured mall's id and city, plus the barcode's commodity image, to
				// the store price screen. clickType is fixed at "1".
				if (vipMallGroupInfo != null) {
					Intent intent = new Intent(context, StorePriceActivity.class);
					intent.putExtra("pk_id", pkid);
					intent.putExtra("mall_id", vipMallGroupInfo.getId());
					intent.putExtra("cityId", vipMallGroupInfo.getCityId());
					intent.putExtra("img_url", barcodeInfo.getCommodity().getImageUrl());
					intent.putExtra("clickType", "1");
					startActivity(intent);
				}

				WccReportManager.getInstance(context).addReport(context, "click.bigprice", "Barcode", commodityInfo.getPkid());
			}
		});

	}

	private void updateCommodityInfo(CommodityInfo info) {

		if (info != null) {
			// The tag is the same toString() that ImageListener later posts, which lets UpdateView
			// find imgCommodity. A non-null LoadBitmap result is shown at once; otherwise the
			// default drawable shows until an ImageChanged message arrives.
			imagesNotifyer.putTag(commodityInfo.toString(), commodityInfo, imgCommodity);
			bmpCommodity = commodityInfo.LoadBitmap(new ImageListener(commodityInfo));
			// A missing or unparseable score falls back to 0, which takes the "no rating" branch
			// below.
			score = DataConverter.parseDouble(info.getScoreIndex(), 0);

			String commentNum = info.getCommentsNum();

			// Only the first big-auth mall is used. A null or empty list, or a missing
			// barcodeInfo, resets both fields so values from an earlier call are not kept.
			if (barcodeInfo != null) {
				authenInfo = barcodeInfo.getAuthenInfo();

				List<MallGroupInfo> listMallGroup = barcodeInfo.getbigAuthMalls();
				if (listMallGroup != null && listMallGroup.size() > 0) {
					vipMallGroupInfo = listMallGroup.get(0);
				} else {
					vipMallGroupInfo = null;
				}
			} else {
				authenInfo = null;
				vipMallGroupInfo = null;
			}

			// For example "12" is shown as "(12)". Empty or "0" leaves the view's text unchanged.
			if (Validator.isEffective(commentNum) && !"0".equals(commentNum)) {
				tvCommentNum.setText("(" + commentNum + ")");
			}

			// The check is an exact comparison with 0.0. Any other value is passed to the rating
			// bar as is, so 3.5 shows three and a half stars.
			if (0.0 == score) {
				ratingBar.setVisibility(View.GONE);
				tvScore.setVisibility(View.VISIBLE);
				tvScore.setText("暂无");
			} else {
				tvScore.setVisibility(View.GONE);
				ratingBar.setVisibility(View.VISIBLE);
				ratingBar.setRating((float) score);
			}

			if (bmpCommodity != null) {
				imgCommodity.setImageBitmap(bmpCommodity);
			} else {
				imgCommodity.setImageResource(R.drawable.img_wccdefault);
			}

			if (commodityInfo.isUnCertificated()) {
				imgQuality.setVisibility(View.VISIBLE);
			} else {
				imgQuality.setVisibility(View.GONE);
			}

			if (commodityInfo.getBigPics() != null && commodityInfo.getBigPics().size() > 0) {
				imgZoom.setVisibility(View.VISIBLE);
			} else {
				imgZoom.setVisibility(View.GONE);
			}

			// When authenInfo is null this block is skipped, so bigVipUrl and the banner's
			// visibility keep their earlier state.
			if (authenInfo != null) {
				bigVipUrl = authenInfo.getClickUrl();

				if (Validator.isEffective(bigVipUrl)) {
					imgBigVipArrow.setVisibility(View.VISIBLE);
				} else {
					imgBigVipArrow.setVisibility(View.INVISIBLE);
				}

				String authenName = authenInfo.getName();
				String authenContent = authenInfo.getDescription();

				// The banner appears only when both name and description are present. The name is
				// colored by an HTML font tag placed before the description. The surrounding texts
				// turn white, or another color, against the banner background.
				if (Validator.isEffective(authenName) && Validator.isEffective(authenContent)) {
					tvBigVip.setText(WccSpanUtil.fromHtml("<font color=\"#ffdc1c\">" + authenName + "</font>" + authenContent));

					tvCommodityName.setTextColor(context.getResources().getColor(R.color.wcc_color_20));
					tvCommentNum.setTextColor(context.getResources().getColor(R.color.white));
					tvScoreTitle.setTextColor(context.getResources().getColor(R.color.white));
					tvScore.setTextColor(context.getResources().getColor(R.color.white));

					lLDetailInfo.setBackgroundResource(R.drawable.bg_color_list_cttoc14);

					String type = authenInfo.getType();

					// "1" selects gold and "2" silver. "3" or any other type leaves the background
					// and images as they were.
					if ("1".equals(type)) {
						lLContent1.setBackgroundResource(R.drawable.bg_bigvip_gold);
						imgBigVipBottom.setImageResource(R.drawable.icon_bigvip_gold);

						imgBigVip.setImageResource(R.anim.bigvip);
					} else if ("2".equals(type)) {
						lLContent1.setBackgroundResource(R.drawable.bg_bigvip_silver);
						imgBigVipBottom.setImageResource(R.drawable.icon_bigvip_silver);

						imgBigVip.setImageResource(R.anim.bigvip);
					} else if ("3".equals(type)) {

					}

					lLBigVip.setVisibility(View.VISIBLE);

					// The cast expects the image's drawable to be an AnimationDrawable, or null.
					// Calling stop before start restarts the animation from its first frame when
					// it is already running.
					AnimationDrawable anim = (AnimationDrawable) imgBigVip.getDrawable();
					if (anim != null) {
						anim.stop();
						anim.start();
					}
				} else {
					lLBigVip.setVisibility(View.GONE);
				}
			}

			if (vipMallGroupInfo != null) {
				imagesNotifyer.putTag(vipMallGroupInfo.toString(), vipMallGroupInfo, imgBigVipPrice);
				Bitmap bmpBigVipPrice = vipMallGroupInfo.LoadBitmap(new ImageListener(vipMallGroupInfo));

				String price = vipMallGroupInfo.getDecimalPrice();
				String title = vipMallGroupInfo.getName();

				if (Validator.isEffective(title)) {
					tvBigVipPriceTitle.setText(title);
				}

				// The price color depends on whether the stored history setting equals "1".
				if ("1".equals(WccConfigure.getAllHistoryValue(context))) {
					tvBigVipPrice.setTextColor(context.getResources().getColor(R.color.wcc_color_10));
				} else {
					tvBigVipPrice.setTextColor(context.getResources().getColor(R.color.wcc_color_7));
				}

				if (Validator.isEffective(price)) {
					tvBigVipPrice.setText(price);
				}

				if (bmpBigVipPrice != null) {
					imgBigVipPrice.setImageBitmap(bmpBigVipPrice);
				} else {
					imgBigVipPrice.setImageResource(R.drawable.img_wccdefault);

				}

				lLBigVipPrice.setVisibility(View.VISIBLE);
			} else {
				lLBigVipPrice.setVisibility(View.GONE);
			}

			// Tells the activity the card is filled. This happens only when info was non-null.
			CommodityCompareResultActivity.StaticData resultStaticData = ((WccApplication) ((Activity) context).getApplication()).getDataProvider().getResultMapData(new StringBuilder(String.valueOf(context.hashCode())).toString());
			HardWare.sendMessage(resultStaticData.handler, CommodityCompareResultActivity.ShowCommodityInfo, Boolean.valueOf(true));
		}
	}

	/**
	 * A null info leaves pkid at its previous value.
	 */
	private void updateBarcodeInfo(BarcodeInfo info) {
		if (info != null) {
			pkid = info.getPkid();
		}
	}

	/**
	 * Drops the tag-to-view registrations made in updateCommodityInfo once the fragment goes away.
	 */
	public void onDestroy() {
		super.onDestroy();
		if (imagesNotifyer != null) {
			imagesNotifyer.Clear();
		}
	}

	/**
	 * Carries the ImageAble so the callback can post its toString() tag. Posting through handler
	 * moves the view refresh onto the handler's thread instead of the caller's thread.
	 */
	private class ImageListener implements OnImageUpdateListener {

		ImageAble info;

		ImageListener(ImageAble Image) {
			info = Image;
		}

		public void OnImageUpdate() {
			if (info != null) {
				HardWare.sendMessage(handler, MessageConstant.ImageChanged, info.toString());
			}
		}
	}

}
