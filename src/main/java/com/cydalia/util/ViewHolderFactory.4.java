package com.cydalia.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.brand.PearlBaseInfo;
import com.cydalia.compare.CommodityCompareResultActivity;
import com.cydalia.compare.ComparePriceFragment;
import com.cydalia.datacenter.CouponInfo;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.MallGroupInfo;
import com.cydalia.datacenter.PriceInfo;
import com.cydalia.datacenter.SoftWareItemInfo;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.shopping.Inventory;
import com.cydalia.shopping.PurchasAble;

public class ViewHolderFactory
{
	public class CommonGridViewHolder extends WccViewHolder
	{
		private TextView tvName;
		private LinearLayout lLBottom;
		private LinearLayout lLBottomContent;
		private TextView tvLeft;
		private TextView tvRight;
		private WaterMarkView waterMarkView;
		private LinearLayout lLRightBottom;
		private TextView tvRightBottom;

		private Context context;
		private int type;

		public CommonGridViewHolder(View convertView, boolean isShowImage, Context context, int type)
		{
			// With a null convertView, every field stays null, and type stays 0, so setInfo's
			// switch matches no case.
			if (convertView != null)
			{
				tvName = (TextView) convertView.findViewById(R.id.tv_name);
				lLBottom = (LinearLayout) convertView.findViewById(R.id.lL_bottom);
				lLBottomContent = (LinearLayout) convertView.findViewById(R.id.lL_bottom_content);
				tvLeft = (TextView) convertView.findViewById(R.id.tv_left);
				tvRight = (TextView) convertView.findViewById(R.id.tv_right);
				imageview = (WccImageView) convertView.findViewById(R.id.img_content);
				waterMarkView = (WaterMarkView) convertView.findViewById(R.id.watermark);
				lLRightBottom = (LinearLayout) convertView.findViewById(R.id.lL_rightbottom);
				tvRightBottom = (TextView) convertView.findViewById(R.id.tv_rightbottom);

				this.context = context;
				this.type = type;

				HardWare.setViewLayoutParams(imageview, 0.465625, 1.0);
				lLBottom.setVisibility(View.VISIBLE);
				lLBottomContent.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage,
				int defaultImageId)
		{
			// This always passes img_wccdefault and ignores the defaultImageId argument.
			super.setInfo(Info, Position, Invoker, Notifyer, showImage, R.drawable.img_wccdefault);

			if (Info != null)
			{
				PurchasAble purchasAbleInfo = null;
				Inventory inventory = null;
				String pearlName = "";
				String highPrice = "";
				String lowPrice = "";
				String soldCount = "";
				String currencySymbol = "";
				String mark = "";
				String couponName = "";
				CouponInfo coupon = null;

				// Only type 108 binds anything. For any other type, the text, price and watermark
				// views keep their previous content, and only the image scale type is set below.
				loop: switch (type)
				{
				case 108:
					purchasAbleInfo = (PurchasAble) Info;
					if (purchasAbleInfo != null)
					{
						inventory = purchasAbleInfo.getCurInventory();

						if (inventory != null)
						{
							pearlName = purchasAbleInfo.getPearlName();

							highPrice = inventory.getHigherPrice();
							lowPrice = inventory.getLowerPrice();
							soldCount = inventory.getSoldCount();
							currencySymbol = inventory.getCurrencySymbol();
							mark = inventory.getDiscount();

							coupon = purchasAbleInfo.getCoupon();
							if (coupon != null)
								couponName = coupon.getName();

							if (Validator.isEffective(mark))
							{
								waterMarkView.setMarkScaleType(2);
								// The checks run in order: a mark containing both "促" and "减" gets
								// the blue corner, and any mark with neither gets red.
								if (mark.contains("促"))
								{
									waterMarkView.setWaterMarkView(R.drawable.bg_cornermark_blue, mark, -1, 5);
								}
								else if (mark.contains("减"))
								{
									waterMarkView.setWaterMarkView(R.drawable.bg_cornermark_green, mark, -1, 5);
								}
								else
								{
									waterMarkView.setWaterMarkView(R.drawable.bg_cornermark_red, mark, -1, 5);
								}
								waterMarkView.setVisibility(View.VISIBLE);
							}
							else
							{
								waterMarkView.setVisibility(View.GONE);
							}

							if (Validator.isEffective(pearlName))
							{
								if (Validator.isEffective(couponName))
								{
									StringBuilder str = new StringBuilder(String.valueOf(couponName));
									str.append(pearlName);
									SpannableStringBuilder style = new SpannableStringBuilder(str.toString());
									// Only the coupon prefix is coloured. For couponName "AB" and
									// pearlName "CD", the text is "ABCD" and the span covers [0,
									// 2).
									style.setSpan(
											new ForegroundColorSpan(tvName.getContext().getResources()
													.getColor(R.color.wcc_color_4)), 0, couponName.length(),
											Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
									tvName.setText(style);
								}
								else
								{
									tvName.setText(pearlName);
								}
								tvName.setVisibility(View.VISIBLE);
							}
							else
							{
								tvName.setVisibility(View.GONE);
							}

							if (Validator.isPriceEffective(lowPrice))
							{
								StringBuilder sb = new StringBuilder(String.valueOf(currencySymbol));
								sb.append(lowPrice);
								String content = sb.toString();
								SpannableStringBuilder style = new SpannableStringBuilder(content);
								// The size span skips the currency symbol and enlarges only the
								// number to 24 dip. For "¥" and "12.5", content is "¥12.5" and the
								// span covers [1, 5).
								style.setSpan(
										new AbsoluteSizeSpan(24, true),
										currencySymbol.length(),
										content.length(),
										Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								tvLeft.setText(style);
								tvLeft.setVisibility(View.VISIBLE);
							}
							else
							{
								tvLeft.setVisibility(View.GONE);
							}

							if (Validator.isPriceEffective(highPrice))
							{
								StringBuilder sb = new StringBuilder(String.valueOf(currencySymbol));
								sb.append(highPrice);
								tvRight.setText(sb.toString());
								// setFlags replaces every paint flag, so only strike-through and
								// anti-aliasing stay set on tvRight.
								tvRight.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
								tvRight.setVisibility(View.VISIBLE);
							}
							else
							{
								tvRight.setVisibility(View.GONE);
							}

							if (Validator.isEffective(soldCount))
							{
								lLRightBottom.setVisibility(View.VISIBLE);
								tvRightBottom.setText("已售" + soldCount);
								// context is stored only when convertView was non-null in the
								// constructor.
								tvRightBottom.setTextColor(context.getResources().getColor(R.color.white));
								lLRightBottom.setBackgroundResource(R.drawable.bg_gridview_rightbottom);
							}
							else
							{
								lLRightBottom.setVisibility(View.GONE);
							}
						}
					}
					break loop;
				}

				imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}

		}
	}

	class CommonSoftHolder extends WccViewHolder
	{
		private TextView tvName;
		private TextView tvSummary;
		private TextView tvPrice;
		private TextView tvSise;
		private SoftWareItemInfo info;
		private WaterMarkView waterMarkView;
		int wMarkViewWidth;
		private Handler handler;

		private View imgDownload2xn;

		CommonSoftHolder(View convertView, boolean isShowImage, Context context, int type)
		{
			if (convertView != null)
			{
				imageview = (WccImageView) convertView.findViewById(R.id.img_commonsoftware_item);
				tvSummary = (TextView) convertView.findViewById(R.id.tv_commonsoftware_item_summary);
				tvName = (TextView) convertView.findViewById(R.id.tv_commonsoftware_item_name);
				tvSise = (TextView) convertView.findViewById(R.id.tv_commonsoftware_item_size);
				waterMarkView = (WaterMarkView) convertView.findViewById(R.id.watermark_commonsoftware_item);

				ViewStub viewStub1xn = (ViewStub) convertView.findViewById(R.id.viewstub_1xn);
				imgDownload2xn = convertView.findViewById(R.id.img_download_2xn);

				// Type 40 never inflates the stub, so tvPrice stays null and the price block in
				// setInfo is skipped. A ViewStub can be inflated only once, and this runs once per
				// convertView.
				if (40 == type)
				{
					tvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
					tvName.setSingleLine(false);
					tvSummary.setVisibility(View.GONE);

					imgDownload2xn.setVisibility(View.VISIBLE);
				}
				else
				{
					View viewRight1xn = viewStub1xn.inflate();
					if (viewRight1xn != null)
						tvPrice = (TextView) viewRight1xn.findViewById(R.id.tv_commonsoftware_item_price);
				}

				int[] scale = HardWare.getScale(1.0 / 7, 1.0);
				imageview.getLayoutParams().width = scale[0];
				imageview.getLayoutParams().height = scale[1];

				// The label size is the first value from getScale plus 10 dip in pixels. It is
				// used as both the width and the height in resizeBitmap. For example, 80 + 20
				// gives a 100×100 label.
				wMarkViewWidth = HardWare.getScale(1.0 / 13, 1.0)[0] + HardWare.dip2px(waterMarkView.getContext(), 10);
				waterMarkView.setTextSize(11);
			}
		}

		@Override
		public void setInfo(ImageAble Info, int position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImg)
		{
			if (Info != null)
			{
				try
				{
					// The cast comes before super.setInfo, so an Info that is not a
					// SoftWareItemInfo throws here, the catch below swallows it, and nothing is
					// bound, not even the image.
					info = (SoftWareItemInfo) Info;
					super.setInfo(Info, position, Invoker, Notifyer, showImg, R.drawable.img_wccdefault);
					String name = info.getName();
					String summary = info.getTitle();
					String price = info.getDecimalPrice();
					String size = info.getSize();
					// Only the first Invoker is kept; later binds never replace it.
					if (null == handler)
					{
						handler = Invoker;
					}
					// 简介
					if (Validator.isEffective(summary))
						tvSummary.setText(summary);

					// 价格
					if (null != tvPrice)
					{
						if (Validator.isEffective(price))
						{
							// "0.00", an empty price and a missing price all show "免费". Any other
							// string is shown as given.
							if ("0.00".equals(price))
							{
								tvPrice.setText("免费");
							}
							else
							{
								tvPrice.setText(price);
							}
						}
						else
						{
							tvPrice.setText("免费");
						}
					}
					// 名字
					if (Validator.isEffective(name))
						tvName.setText(name);

					// 大小
					if (Validator.isEffective(size))
						tvSise.setText(size);

					// 标签
					String label = info.getLabel();
					if (Validator.isEffective(label))
					{
						waterMarkView.setMarkScaleType(3);
						waterMarkView.setWaterMarkView(R.drawable.img_label_software,// 背景
								label,// 文字
								waterMarkView.getContext().getResources().getColor(R.color.white),// 文字颜色
								1);
						// 设置背景图片范围
						waterMarkView.resizeBitmap(wMarkViewWidth, wMarkViewWidth);
						waterMarkView.setVisibility(View.VISIBLE);
					}
					else
					{
						waterMarkView.setVisibility(View.GONE);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	public class ComparePriceViewHolder extends WccViewHolder
	{
		private TextView title;
		private TextView tvMarkActivity;
		private TextView tvMarkCoupon;
		private TextView tvMarkPoster;
		private TextView tvRemark;
		private TextView tvPrice;
		private WccImageView imgVip;
		private WccImageView arrow;
		private FrameLayout fLMore;
		private FrameLayout fLImage;
		private WccImageView imgMore;
		private WccDottedLine dotLine;
		private Context context;

		private int type;

		public ComparePriceViewHolder(View convertView, boolean isShowImage, Context con, int Type)
		{
			context = con;
			if (convertView != null)
			{
				layout = (LinearLayout) convertView.findViewById(R.id.lL_content);
				imageview = (WccImageView) convertView.findViewById(R.id.img_compareprice);
				title = (TextView) convertView.findViewById(R.id.tv_compareprice_title);
				tvMarkActivity = (TextView) convertView.findViewById(R.id.tv_activity);
				tvMarkCoupon = (TextView) convertView.findViewById(R.id.tv_coupon);
				tvMarkPoster = (TextView) convertView.findViewById(R.id.tv_poster);
				tvRemark = (TextView) convertView.findViewById(R.id.tv_remark);
				tvPrice = (TextView) convertView.findViewById(R.id.tv_compareprice_price);
				imgVip = (WccImageView) convertView.findViewById(R.id.img_vip);
				arrow = (WccImageView) convertView.findViewById(R.id.img_compareprice_arrows);
				fLMore = (FrameLayout) convertView.findViewById(R.id.fL_more);
				fLImage = (FrameLayout) convertView.findViewById(R.id.img_compareprice_frame);
				imgMore = (WccImageView) convertView.findViewById(R.id.img_more);
				dotLine = (WccDottedLine) convertView.findViewById(R.id.dotline);
				dotLine.setDirection(LinearLayout.HORIZONTAL);
				type = Type;
				HardWare.setViewLayoutParams(imageview, 0.0875, 0.8928571428571429);
			}
		}

		@Override
		public void setInfo(ImageAble Info, final int Position, final Handler Invoker, ImagesNotifyer Notifyer, boolean showImage, int defaultImageId)
		{
			// This runs before the null check and outside the try, so its exceptions are not
			// caught here.
			super.setInfo(Info, Position, Invoker, Notifyer, showImage, R.drawable.img_wccdefault);
			try
			{
				if (Info != null)
				{
					String str_price = "";
					String str_name = "";
					String infoType = "";

					boolean hasCoupon = false;
					String activity = null;
					String poster = null;
					String remark = null;

					String id;

					// A new listener is set on every bind. It posts 101 with this holder's type,
					// not the row position.
					fLMore.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View arg0)
						{
							HardWare.sendMessage(Invoker, 101, Integer.valueOf(type));
						}
					});
					if ("1".equals(WccConfigure.getAllHistoryValue(context)))
					{
						tvPrice.setTextColor(context.getResources().getColor(R.color.wcc_color_10));
						tvRemark.setTextColor(context.getResources().getColor(R.color.wcc_color_10));
					}
					else
					{
						tvPrice.setTextColor(context.getResources().getColor(R.color.wcc_color_7));
						tvRemark.setTextColor(context.getResources().getColor(R.color.wcc_color_7));
					}

					// Type 140 expects a PurchasAble, and 141, 142, 144 and 146 expect a
					// MallGroupInfo. Any other type only gets the colours and the listener.
					if (type == 140)
					{
						PurchasAble info = (PurchasAble) Info;

						title.setText(info.getBrandName());
						tvPrice.setText(info.getCurrencySymbol() + info.getLowerPrice());

						fLImage.setVisibility(View.VISIBLE);
					}
					else if (type == 142 || type == 146 || type == 141 || type == 144)
					{
						MallGroupInfo info = (MallGroupInfo) Info;
						str_price = info.getDecimalPrice();
						str_name = info.getName();
						hasCoupon = info.isHasCoupon();
						activity = info.getActivities();
						poster = info.getPoster();
						remark = info.getRemark();
						infoType = info.getType();

						if ("0".equals(infoType) || "1".equals(infoType) || "2".equals(infoType))
						{
							fLImage.setVisibility(View.VISIBLE);
						}
						else
						{
							fLImage.setVisibility(View.GONE);
						}

						if (Validator.isEffective(str_name))
						{
							title.setText(str_name);
						}
						else
						{
							title.setText("");
						}

						if (Validator.isEffective(str_price))
						{
							tvPrice.setText(str_price);
						}
						else
						{
							tvPrice.setText("");
						}

						if (Validator.isEffective(remark))
						{
							tvRemark.setText(remark);
							tvRemark.setVisibility(View.VISIBLE);
						}
						else
						{
							tvRemark.setVisibility(View.GONE);
						}

						if (hasCoupon)
						{
							tvMarkCoupon.setVisibility(View.VISIBLE);
						}
						else
						{
							tvMarkCoupon.setVisibility(View.GONE);
						}

						if ("1".equals(activity))
						{
							tvMarkActivity.setVisibility(View.VISIBLE);
						}
						else
						{
							tvMarkActivity.setVisibility(View.GONE);
						}

						if ("1".equals(poster))
						{
							tvMarkPoster.setVisibility(View.VISIBLE);
						}
						else
						{
							tvMarkPoster.setVisibility(View.GONE);
						}

						if ("0".equals(infoType) || "1".equals(infoType) || "3".equals(infoType))
						{
							arrow.setVisibility(View.VISIBLE);
						}
						else if ("2".equals(infoType))
						{
							String url = info.getBuyLink();
							if (Validator.IsUrl(url))
							{
								arrow.setVisibility(View.VISIBLE);
							}
							else
							{
								arrow.setVisibility(View.INVISIBLE);
							}
						}
						else
						{
							arrow.setVisibility(View.INVISIBLE);
						}
						// The right arrow is reset on every bind, so a recycled row never keeps a
						// down arrow from infoType "3".
						arrow.setBackgroundResource(R.drawable.icon_arrow_gray_right);
						// For infoType "3", the arrow is always visible and points down only when
						// the id is "down".
						if ("3".equals(infoType))
						{
							arrow.setVisibility(View.VISIBLE);
							id = info.getId();
							if ("down".equals(id))
							{
								arrow.setBackgroundResource(R.drawable.icon_arrow_gray_down);
							}
							else
							{
								arrow.setBackgroundResource(R.drawable.icon_arrow_gray_right);
							}
						}
						else
						{
							// A row whose city matches the selected city always gets
							// bg_color_list. Other rows get bg_color_list_c3 only for type 144.
							String cityId = info.getCityId();
							if (Validator.isEffective(cityId) && cityId.equals(WccConfigure.getSelectedCityId(context)))
							{
								layout.setBackgroundResource(R.drawable.bg_color_list);
							}
							else
							{
								if (type == 144)
								{
									layout.setBackgroundResource(R.drawable.bg_color_list_c3);
								}
								else
								{
									layout.setBackgroundResource(R.drawable.bg_color_list);
								}
							}
						}

						if (info.isApproved())
						{
							imgVip.setVisibility(View.VISIBLE);
						}
						else
						{
							imgVip.setVisibility(View.GONE);
						}
					}

					// The data is keyed by the hash of this context as a string, so context must
					// be the Activity whose data was stored under that key. The lookup runs for
					// every type, including 140.
					ComparePriceFragment.StaticData staticData = ((WccApplication) ((Activity) context).getApplication()).getDataProvider().getPriceMapData(
							context.hashCode() + "");
					switch (type)
					{
					case 142:
						// Each type compares against its own list size, so the divider is hidden
						// only under the last row of that list.
						if (Position == staticData.curListCurCitySize - 1)
							dotLine.setVisibility(View.GONE);
						else
							dotLine.setVisibility(View.VISIBLE);

						MallGroupInfo info = (MallGroupInfo) Info;
						// For type 142 this runs after the infoType "2" block above, so a
						// non-empty buy link decides the arrow here even if Validator.IsUrl
						// rejected it.
						if ("2".equals(infoType))
						{
							if (Validator.isEffective(info.getBuyLink()))
							{
								arrow.setVisibility(View.VISIBLE);
							}
							else
							{
								arrow.setVisibility(View.INVISIBLE);
							}
						}
						// The more button appears only on the last row, and only when the full
						// list is longer than maxSize. If the current list is shorter than
						// maxSize, fLMore keeps whatever visibility it had.
						if (Position == staticData.curListCurCitySize - 1 && ComparePriceFragment.maxSize < staticData.listCurCitySize)
						{
							if (ComparePriceFragment.maxSize == staticData.curListCurCitySize)
							{
								imgMore.setImageResource(R.drawable.icon_more_close);
								fLMore.setVisibility(View.VISIBLE);
							}
							else if (ComparePriceFragment.maxSize < staticData.curListCurCitySize)
							{
								imgMore.setImageResource(R.drawable.icon_more_open);
								fLMore.setVisibility(View.VISIBLE);
							}
						}
						else
						{
							// Only type 142 hides fLMore here. Types 141, 144 and 146 leave it as
							// it was.
							fLMore.setVisibility(View.GONE);
						}
						break;
					case 144:
						if (Position == staticData.curListOtherCitySize - 1)
							dotLine.setVisibility(View.GONE);
						else
							dotLine.setVisibility(View.VISIBLE);
						break;
					case 146:
						if (Position == staticData.curListLowestSize - 1)
							dotLine.setVisibility(View.GONE);
						else
							dotLine.setVisibility(View.VISIBLE);
						break;
					case 141:
						if (Position == staticData.curListCertificateSize - 1)
							dotLine.setVisibility(View.GONE);
						else
							dotLine.setVisibility(View.VISIBLE);
						break;
					default:
						break;
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	private class CompareSearchViewHolder extends WccViewHolder
	{
		private TextView tvPrice;
		private TextView tvSource;
		private FrameLayout fLMore;
		private WccImageView imgMore;
		private WccDottedLine dotLine;
		private Context context;

		public CompareSearchViewHolder(View convertView, boolean isShowImage, Context con)
		{
			context = con;
			if (convertView != null)
			{
				nameview = (TextView) convertView.findViewById(R.id.tv_name);
				imageview = (WccImageView) convertView.findViewById(R.id.imageview);
				tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
				tvSource = (TextView) convertView.findViewById(R.id.tv_source);
				fLMore = (FrameLayout) convertView.findViewById(R.id.fL_more);
				imgMore = (WccImageView) convertView.findViewById(R.id.img_more);
				dotLine = (WccDottedLine) convertView.findViewById(R.id.dotline);
				dotLine.setDirection(LinearLayout.HORIZONTAL);

				HardWare.setViewLayoutParams(imageview, 0.140625, 1.0);
			}
		}

		@Override
		public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage, int defaultImageId)
		{
			// Unlike the other holders, this passes the caller's defaultImageId through.
			super.setInfo(Info, Position, Invoker, Notifyer, showImage, defaultImageId);
			if (Info != null)
			{
				PearlBaseInfo info = (PearlBaseInfo) Info;

				String name = info.getPearlName();
				String source = info.getBrandName2();

				if (Validator.isEffective(name))
					nameview.setText(name);
				if (Validator.isEffective(source))
					tvSource.setText(source);

				PriceInfo priceInfo = info.getLowerPriceInfo();
				if (null != priceInfo)
				{
					String price = priceInfo.getPrice();
					if (Validator.isEffective(price))
					{
						tvPrice.setText(priceInfo.getCurrencySymbol() + price);
					}
				}

				final CommodityCompareResultActivity.StaticData resultStaticData = ((WccApplication) ((Activity) context).getApplication()).getDataProvider().getResultMapData(
						context.hashCode() + "");

				// This follows the same rule as the compare list: the button shows only on the
				// last row when the full result list exceeds maxSize.
				if (Position == resultStaticData.curSearchListSize - 1)
				{
					if (CommodityCompareResultActivity.maxSize < resultStaticData.allSearchListSize)
					{
						if (CommodityCompareResultActivity.maxSize == resultStaticData.curSearchListSize)
						{
							imgMore.setImageResource(R.drawable.icon_more_close);
							fLMore.setVisibility(View.VISIBLE);
						}
						else if (CommodityCompareResultActivity.maxSize < resultStaticData.curSearchListSize)
						{
							imgMore.setImageResource(R.drawable.icon_more_open);
							fLMore.setVisibility(View.VISIBLE);
						}
					}
					else
					{
						fLMore.setVisibility(View.GONE);
					}
				}
				else
				{
					fLMore.setVisibility(View.GONE);
				}

				if (Position == resultStaticData.curSearchListSize - 1)
				{
					dotLine.setVisibility(View.GONE);
				}
				else
				{
					dotLine.setVisibility(View.VISIBLE);
				}

				fLMore.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View arg0)
					{
						// This posts 111 to the handler stored with the result data, not to the
						// Invoker passed to setInfo.
						HardWare.sendMessage(resultStaticData.handler, 111);
					}
				});
			}
		}
	}
}
