package com.cydalia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.cydalia.R;
import com.cydalia.datacenter.ExpandableInfo;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.datacenter.MediaInfo;
import com.cydalia.datacenter.ProductInfo;
import com.cydalia.datacenter.TopicInfo;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.franchiser.FranchiserBaseInfo;
import com.cydalia.franchiser.FranchisersPopsFragment;
import com.cydalia.franchiser.FranchisersSheet;
import com.cydalia.franchiser.MaterialInfo;

/*
 * Nested view holder classes for franchiser screens (material detail, news,
 * origin craft, origin material, pearls, pops, and search child/group rows).
 * Each holder binds its views in the constructor and fills them in setInfo.
 */
public class ViewHolderFactory
{
	class FranchiserNewsViewHolder extends WccViewHolder
	{
		private TextView tv_discription;
		private TextView tv_time;
		private WaterMarkView waterMarkView;

		FranchiserNewsViewHolder(View convertView, boolean isShowImage, Context con)
		{
			if (convertView != null)
			{
				layout = (ViewGroup) convertView.findViewById(R.id.lL_hottopic);
				imageview = (WccImageView) convertView.findViewById(R.id.imageview);
				tv_discription = (TextView) convertView.findViewById(R.id.tv_discrip);
				tv_time = (TextView) convertView.findViewById(R.id.tv_releasetime);
				waterMarkView = (WaterMarkView) convertView.findViewById(R.id.watermark);

				// This is the same 26/128 ratio used by the other list holders, so their
				// thumbnails match in size.
				double image_xrate = 26.0 / 128.0;

				int[] scale = HardWare.getScale(image_xrate, 1);
				imageview.getLayoutParams().width = scale[0];
				imageview.getLayoutParams().height = scale[1];

				double textsize_rate = 12.0 / 156.0;
				scale = HardWare.getScale(textsize_rate, 1);
				// The watermark is configured once per holder; setInfo only toggles its visibility
				// from isTopAble.
				waterMarkView.setTextSize(11);
				waterMarkView.setMarkScaleType(3);
				waterMarkView.setWaterMarkView(R.drawable.bg_cornermark_blue, "置顶", Color.WHITE);
			}
		}

		public void setInfo(ImageAble Info, int position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImg)
		{
			super.setInfo(Info, position, Invoker, Notifyer, showImg);

			try
			{
				// A wrong Info type throws ClassCastException, which the catch below swallows
				// after printing it.
				TopicInfo info = (TopicInfo) Info;
				if (info != null)
				{
					tv_discription.setText(info.getTitle());
					tv_discription.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
					String time = info.getUpdateTime();
					// The time view is hidden when the time is not effective, so a recycled row
					// does not keep an earlier item's time.
					if (Validator.isEffective(time))
					{
						tv_time.setText(time);
						tv_time.setVisibility(View.VISIBLE);
					} else
					{
						tv_time.setVisibility(View.GONE);
					}

					if (info.isTopAble())
					{
						waterMarkView.setVisibility(View.VISIBLE);
					} else
					{
						waterMarkView.setVisibility(View.GONE);
					}
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	class FranchiserOriginMaterialViewHolder extends WccViewHolder
	{
		private TextView tvSub2Content;

		FranchiserOriginMaterialViewHolder(View convertView, boolean isShowImage, Context con)
		{
			if (convertView != null)
			{
				imageview = (WccImageView) convertView.findViewById(R.id.imageview);
				nameview = (TextView) convertView.findViewById(R.id.tv_maintitle);
				tvSub2Content = (TextView) convertView.findViewById(R.id.tv_sub2content);

				// The thumbnail is sized with the same 26/128 ratio as the news and pearls rows.
				double xrate = 26.0 / 128.0;

				int[] scale = HardWare.getScale(xrate, 1);
				imageview.getLayoutParams().width = scale[0];
				imageview.getLayoutParams().height = scale[1];
			}

		}

		public void setInfo(ImageAble Info, int position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImg)
		{
			super.setInfo(Info, position, Invoker, Notifyer, showImg);
			try
			{
				MaterialInfo info = (MaterialInfo) Info;
				if (info != null)
				{
					String name = info.getName();
					String address = info.getAddr();
					if (Validator.isEffective(name))
					{
						nameview.setText(name);
						nameview.setVisibility(View.VISIBLE);
					} else
					{
						nameview.setVisibility(View.GONE);
					}
					// Each line hides independently, so a material with only an address shows just
					// the address.
					if (Validator.isEffective(address))
					{
						tvSub2Content.setText(address);
						tvSub2Content.setVisibility(View.VISIBLE);
					} else
					{
						tvSub2Content.setVisibility(View.GONE);
					}
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}

	}

	class FranchiserPearlsViewHolder extends WccViewHolder
	{
		private TextView tvSub1Title;
		private TextView tvSub1Content;
		private LinearLayout lLSub1;

		private Context context;

		FranchiserPearlsViewHolder(View convertView, boolean isShowImage, Context Context)
		{
			context = Context;
			if (convertView != null)
			{
				imageview = (WccImageView) convertView.findViewById(R.id.imageview);
				nameview = (TextView) convertView.findViewById(R.id.tv_maintitle);
				tvSub1Title = (TextView) convertView.findViewById(R.id.tv_sub1title);
				tvSub1Content = (TextView) convertView.findViewById(R.id.tv_sub1content);
				lLSub1 = (LinearLayout) convertView.findViewById(R.id.lL_sub1_content);

				double xrate = 26.0 / 128.0;

				int[] scale = HardWare.getScale(xrate, 1);
				imageview.getLayoutParams().width = scale[0];
				imageview.getLayoutParams().height = scale[1];
			}
		}

		public void setInfo(ImageAble Info, int position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImg)
		{
			super.setInfo(Info, position, Invoker, Notifyer, showImg);
			try
			{
				// The cast and getters run before any null check. A null Info or one that is not a
				// ProductInfo ends in the catch, leaving the views as last bound.
				ProductInfo info = (ProductInfo) Info;
				String name = info.getName();
				int score = DataConverter.parseInt(info.getScoreIndex());
				String nums = info.getFollowNums();

				if (Validator.isEffective(name))
				{
					nameview.setText(name);
					nameview.setVisibility(View.VISIBLE);
				} else
				{
					// INVISIBLE keeps the title's space, so the rating line does not move up when
					// the name is blank.
					nameview.setVisibility(View.INVISIBLE);
				}
				// For score 4 and nums "120" both lines show: "评分: 4星" and "粉丝: 120". For score 0
				// the title still shows "评分: 暂无". lLSub1 is visible in every branch.
				if (score > 0 && Validator.isEffective(nums))
				{
					tvSub1Title.setText("评分: " + score + "星");
					tvSub1Content.setText("粉丝: " + nums);
					tvSub1Title.setVisibility(View.VISIBLE);
					tvSub1Content.setVisibility(View.VISIBLE);
					lLSub1.setVisibility(View.VISIBLE);
				} else
				{
					if (Validator.isEffective(nums))
					{
						tvSub1Content.setText("粉丝: " + nums);
						tvSub1Content.setVisibility(View.VISIBLE);
					} else
					{
						tvSub1Content.setVisibility(View.GONE);
					}
					if (score > 0)
					{
						tvSub1Title.setText("评分: " + score + "星");
					} else
					{
						tvSub1Title.setText("评分: 暂无");
					}
					tvSub1Title.setVisibility(View.VISIBLE);
					lLSub1.setVisibility(View.VISIBLE);
				}

			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	class FranchiserOriginCraftViewHolder extends WccViewHolder
	{
		private LinearLayout lL_imageview;
		private TextView tv_description;

		public FranchiserOriginCraftViewHolder(View convertView, boolean isShowImage, Context context)
		{
			if (convertView != null)
			{
				imageview = (WccImageView) convertView.findViewById(R.id.imageview);
				lL_imageview = (LinearLayout) convertView.findViewById(R.id.lL_imageview);
				tv_description = (TextView) convertView.findViewById(R.id.tv_description);

				int marginPadding = 10;
				// The image width is the screen width minus three 10dp margins. On a 1080px screen
				// at 3px per dp that is 1080 - 90 = 990, and the height is (int)(990 / 1.9) = 521.
				int imgWidth = HardWare.getScreenWidth(context) - HardWare.dip2px(context, marginPadding * 3);
				ViewGroup.LayoutParams params = lL_imageview.getLayoutParams();
				params.width = imgWidth;
				params.height = (int) (imgWidth / 1.9);
			}
		}

		/**
		 * The defaultImageId argument is ignored; img_wccdefault is always passed up. The cast
		 * sits outside the try, so an Info of another type throws to the caller.
		 */
		@Override
		public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage, int defaultImageId)
		{
			super.setInfo(Info, Position, Invoker, Notifyer, showImage, R.drawable.img_wccdefault);

			MediaInfo info = (MediaInfo) Info;
			if (info != null)
			{
				try
				{
					tv_description.setText(info.getDescription());
				} catch (Exception e)
				{
				}
			}
		}
	}

	class FranchiserMaterialDetailViewHolder extends WccViewHolder
	{
		private TextView tv_description;
		private LinearLayout lL_content;
		private TextView tv_content;

		public FranchiserMaterialDetailViewHolder(View convertView, boolean isShowImage, Context context)
		{
			if (convertView != null)
			{
				imageview = (WccImageView) convertView.findViewById(R.id.image);
				tv_description = (TextView) convertView.findViewById(R.id.tv_description);
				tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				lL_content = (LinearLayout) convertView.findViewById(R.id.lL_content);

				View layoutImg = convertView.findViewById(R.id.lL_imageview);
				// The image area is a third of the screen width tall, for example 360px on a
				// 1080px screen.
				layoutImg.getLayoutParams().height = HardWare.getScreenWidth(context) / 3;
			}
		}

		@Override
		public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage, int defaultImageId)
		{
			// The defaultImageId argument is ignored in favour of img_wccdefault.
			super.setInfo(Info, Position, Invoker, Notifyer, showImage, R.drawable.img_wccdefault);

			MediaInfo info = (MediaInfo) Info;
			try
			{
				if (info != null)
				{
					tv_description.setText(info.getTitle());

					// The description controls the whole lL_content block, so a blank description
					// hides its container rather than showing an empty text.
					if (Validator.isEffective(info.getDescription()))
					{
						tv_content.setText(info.getDescription());
						lL_content.setVisibility(View.VISIBLE);
					} else
					{
						lL_content.setVisibility(View.GONE);
					}

				}
			} catch (Exception e)
			{
			}
		}
	}

	public class FranchiserPopsViewHolder extends WccViewHolder
	{
		private LinearLayout lL_odd_line_item;
		private WccImageView img_odd_big_image;
		private WccImageView img_odd_small_image1;
		private WccImageView img_odd_small_image2;
		private LinearLayout lL_even_line_item;
		private WccImageView img_even_big_image;
		private WccImageView img_even_small_image1;
		private WccImageView img_even_small_image2;
		private Handler handler;
		Context mContext;

		View.OnClickListener OnClickListener = new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// A slot whose FranchiserBaseInfo was null carries a null tag. Tapping it sends no
				// message and records no report.
				FranchiserBaseInfo info = (FranchiserBaseInfo) v.getTag();
				if (info != null)
				{
					// notify the handler of the clicked brand and report the click
					HardWare.sendMessage(handler, 16711731, info);
					WccReportManager.getInstance(mContext).addReport(mContext, "Click.Logo", "BrandChoice",
							info.getId());
				}
			}

		};

		public FranchiserPopsViewHolder(View convertView, boolean isShowImage, Context context)
		{
			if (convertView != null)
			{
				lL_odd_line_item = (LinearLayout) convertView.findViewById(R.id.lL_odd_line_item);
				img_odd_big_image = (WccImageView) convertView.findViewById(R.id.img_odd_line_big_image);
				img_odd_small_image1 = (WccImageView) convertView.findViewById(R.id.img_odd_line_small_image1);
				img_odd_small_image2 = (WccImageView) convertView.findViewById(R.id.img_odd_line_small_image2);

				lL_even_line_item = (LinearLayout) convertView.findViewById(R.id.lL_even_line_item);
				img_even_big_image = (WccImageView) convertView.findViewById(R.id.img_even_line_big_image);
				img_even_small_image1 = (WccImageView) convertView.findViewById(R.id.img_even_line_small_image1);
				img_even_small_image2 = (WccImageView) convertView.findViewById(R.id.img_even_line_small_image2);

				HardWare.setViewLayoutParams(img_odd_big_image, 10.0 / 16, 1);
				HardWare.setViewLayoutParams(img_even_big_image, 10.0 / 16, 1);
				HardWare.setViewLayoutParams(img_odd_small_image1, 3.0 / 10, 1);
				HardWare.setViewLayoutParams(img_odd_small_image2, 3.0 / 10, 1);
				HardWare.setViewLayoutParams(img_even_small_image1, 3.0 / 10, 1);
				HardWare.setViewLayoutParams(img_even_small_image2, 3.0 / 10, 1);

				mContext = context;
			}
		}

		public void setInfo(ImageAble Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage, int defaultImageId)
		{
			// This method does not call super.setInfo, so all six image views are bound here. A
			// null Info leaves the row showing whatever it last held.
			if (Info != null)
			{
				FranchisersPopsFragment.FranchiserPopsItemInfo info = ((FranchisersPopsFragment.FranchiserPopsItemInfo) (Info));
				// The click listener reads this field, so a click goes to the handler from the
				// most recent bind.
				handler = Invoker;
				// Rows alternate between two layouts held in the same item. Position 0 gives (0+1)
				// % 2 = 1 and shows the odd row; position 1 gives 2 % 2 = 0 and shows the even
				// row. The unused layout must be set GONE on every bind because views are
				// recycled.
				if ((Position + 1) % 2 == 0)
				{
					lL_even_line_item.setVisibility(View.VISIBLE);
					lL_odd_line_item.setVisibility(View.GONE);
					// Tags must be set before loadBitmap runs. loadBitmap compares the tag with
					// franchiserbigimage to pick the scale type, and the click listener reads the
					// tag as the clicked brand.
					img_even_big_image.setTag(info.franchiserbigimage);
					img_even_small_image1.setTag(info.franchisersmallimage1);
					img_even_small_image2.setTag(info.franchisersmallimage2);
					img_even_big_image.setOnClickListener(OnClickListener);
					img_even_small_image1.setOnClickListener(OnClickListener);
					img_even_small_image2.setOnClickListener(OnClickListener);
					if (info.franchiserbigimage != null)
					{
						img_even_big_image.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
						loadBitmap(Notifyer, Invoker, info.franchiserbigimage, img_even_big_image, info);
					} else
					{
						img_even_big_image.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
						img_even_big_image.setImageResource(R.drawable.img_wccdefault);
					}
					if (info.franchisersmallimage1 != null)
					{
						img_even_small_image1.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
						loadBitmap(Notifyer, Invoker, info.franchisersmallimage1, img_even_small_image1, info);
					} else
					{
						img_even_small_image1.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
						img_even_small_image1.setImageResource(R.drawable.img_wccdefault);
					}
					if (info.franchisersmallimage2 != null)
					{
						img_even_small_image2.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
						loadBitmap(Notifyer, Invoker, info.franchisersmallimage2, img_even_small_image2, info);
					} else
					{
						img_even_small_image2.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
						img_even_small_image2.setImageResource(R.drawable.img_wccdefault);
					}
				} else
				{

					lL_even_line_item.setVisibility(View.GONE);
					lL_odd_line_item.setVisibility(View.VISIBLE);
					img_odd_big_image.setTag(info.franchiserbigimage);
					img_odd_small_image1.setTag(info.franchisersmallimage1);
					img_odd_small_image2.setTag(info.franchisersmallimage2);
					img_odd_big_image.setOnClickListener(OnClickListener);
					img_odd_small_image1.setOnClickListener(OnClickListener);
					img_odd_small_image2.setOnClickListener(OnClickListener);
					if (info.franchiserbigimage != null)
					{
						img_odd_big_image.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
						loadBitmap(Notifyer, Invoker, info.franchiserbigimage, img_odd_big_image, info);
					} else
					{
						img_odd_big_image.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
						img_odd_big_image.setImageResource(R.drawable.img_wccdefault);
					}
					if (info.franchisersmallimage1 != null)
					{
						img_odd_small_image1.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
						loadBitmap(Notifyer, Invoker, info.franchisersmallimage1, img_odd_small_image1, info);
					} else
					{
						img_odd_small_image1.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
						img_odd_small_image1.setImageResource(R.drawable.img_wccdefault);
					}
					if (info.franchisersmallimage2 != null)
					{
						img_odd_small_image2.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
						loadBitmap(Notifyer, Invoker, info.franchisersmallimage2, img_odd_small_image2, info);
					} else
					{
						img_odd_small_image2.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
						img_odd_small_image2.setImageResource(R.drawable.img_wccdefault);
					}
				}
			}
		}

		/**
		 * Loads one slot of a pops row. If Notifyer or Invoker is null, no load starts and the
		 * slot shows the default image. The big slot keeps the FIT_XY set by the caller; small
		 * slots switch to FIT_CENTER.
		 */
		private void loadBitmap(ImagesNotifyer Notifyer, Handler Invoker, FranchiserBaseInfo Info, WccImageView imageview,
				FranchisersPopsFragment.FranchiserPopsItemInfo itemInfo)
		{
			Bitmap bmp = null;
			if (Notifyer != null && Invoker != null)
			{
				// putTag registers the view under the same key that the ImageListener is given, so
				// a later load notification can find this view.
				String key = Info.toString();
				Notifyer.putTag(key, Info, imageview);
				bmp = Info.LoadBitmap(new WccViewHolder.ImageListener(Invoker, key));
			}
			if (frame != null)
			{
				frame.setVisibility(View.VISIBLE);
			}
			// A recycled bitmap cannot be drawn, so it is treated the same as no bitmap.
			if (bmp != null && !bmp.isRecycled())
			{
				// This is a reference comparison with the big-image info. A small slot whose info
				// object is the same instance as the big one is treated as the big slot.
				if (!(itemInfo.franchiserbigimage == (FranchiserBaseInfo) imageview.getTag()))
				{
					imageview.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
				}
				imageview.setImageBitmap(bmp);
			} else if (itemInfo.franchiserbigimage == (FranchiserBaseInfo) imageview.getTag())
			{
				imageview.setImageResource(R.drawable.img_wccdefault);
			} else
			{
				imageview.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
				imageview.setImageResource(R.drawable.img_wccdefault);
			}
		}
	}

	public class FranchiserSearchChildHolder extends WccExpandableChildViewHolder
	{
		private TextView tv_name;

		private WccImageView img_arrow;

		public FranchiserSearchChildHolder(View convertView, boolean isShowImage, int type, Context con)
		{
			if (convertView != null)
			{

				layout = (LinearLayout) convertView.findViewById(R.id.lL_common_expandable_child_item);

				tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				img_arrow = (WccImageView) convertView.findViewById(R.id.img_arrow);

				imageview = (WccImageView) convertView.findViewById(R.id.img_child_item);
				imageview.setVisibility(View.VISIBLE);
				img_arrow.setVisibility(View.VISIBLE);
				// The child thumbnail uses the same 26/128 ratio as the other franchiser list
				// images.
				HardWare.setViewLayoutParams(imageview, 26.0 / 128.0, 1);
				int dis15dp = HardWare.dip2px(con, 15);
				img_arrow.setPadding(0, 0, dis15dp, 0);

			}
		}

		public void setInfo(ImageAble Info, int GroupPosition, int ChildPosition, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage,
				boolean showcheckbox)
		{
			super.setInfo(Info, GroupPosition, ChildPosition, Invoker, Notifyer, showImage, showcheckbox);

			FranchiserBaseInfo info = (FranchiserBaseInfo) Info;
			// When the name is null or not effective, tv_name is not cleared and keeps the text
			// from its previous bind.
			if (((info != null)) && Validator.isEffective(info.getName())) 
			{
				tv_name.setText(info.getName());
			}

		}

	}

	public class FranchiserSearchGroupHolder extends WccExpandableGroupViewHolder
	{

		private TextView tv_name;

		public FranchiserSearchGroupHolder(View convertView, boolean isShowImage, Context con)
		{
			if (convertView != null)
			{

				tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				imgIndicator = (WccImageView) convertView.findViewById(R.id.img_indicator);
			}
		}

		public void setInfo(ExpandableInfo Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage, boolean showcheckbox)
		{
			super.setInfo(Info, Position, Invoker, Notifyer, showImage, showcheckbox);

			FranchisersSheet.FranchisersExandable info = (FranchisersSheet.FranchisersExandable) Info;
			// This padding is a raw 28 pixels, not dp, and is reapplied on every bind, even when
			// info is null.
			imgIndicator.setPadding(0, 0, 28, 0);
			if (info != null)
			{
				// A blank title hides tv_name entirely rather than showing an empty row label.
				if (Validator.isEffective(info.getTitle()))
				{
					tv_name.setText(info.getTitle());
					tv_name.setVisibility(View.VISIBLE);
				} else
				{

					tv_name.setVisibility(View.GONE);
				}
			}

		}

	}

}
