/*
 * Shows a horizontal gallery of coupon images, with one WccImageView per coupon built by
 * setContents and handed out by the inner adapter by position. Images load lazily: the first
 * DetNum on setContents, a window around the current position on updateGalleryViews, and any
 * missing bitmap when the adapter first asks for a view. Each load can register the coupon and its
 * view with the ImagesNotifyer. When a load completes, it sends CLOSE_DIALOG with the coupon's
 * toString() to the notify handler. Call setApplication, enableTopRightClick and setImagesNotifyer
 * before setContents, because views and placeholders are built there.
 */
package com.cydalia.vendor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.cydalia.R;
import com.cydalia.WccApplication;
import com.cydalia.datacenter.CouponItemInfo;
import com.cydalia.datacenter.ImageAble;
import com.cydalia.datacenter.ImageInfo;
import com.cydalia.datacenter.ImagesManager;
import com.cydalia.datacenter.ImagesNotifyer;
import com.cydalia.listener.OnImageUpdateListener;
import com.cydalia.util.HardWare;
import com.cydalia.util.MessageConstant;
import com.cydalia.util.WccImageView;

import java.util.ArrayList;
import java.util.List;

public class CouponGallery extends Gallery {

	private ImageAdapter mImageAdapter;
	List<CouponItemInfo> Coupons;
	List<WccImageView> mWccImageViews;
	private Context context;
	String TAG = "CouponGallery";

	int RecycleDistance = 7;
	/**
	 * Half-width of the window that updateGalleryViews loads, covering positions index-3 through
	 * index+3.
	 */
	int LoadDistance = 3;
	/**
	 * How many coupons, counted from position 0, LoadFirstImgs starts loading at once.
	 */
	int DetNum = 3;

	/**
	 * Default cell size in pixels. setApplication replaces both values with
	 * ImagesManager.getCouponScale(), and getLayerDrawable also uses them for the icon layer's
	 * insets.
	 */
	int ImgWidth = 300;
	int ImgHeight = 400;

	ImagesNotifyer mNotifyer;
	Handler notifyhandler;

	/**
	 * When true, each LayerDrawable built afterwards gets TopRightbm as a second layer.
	 * enableTopRightClick sets this flag together with TopRightbm, so TopRightbm is non-null
	 * whenever it is true.
	 */
	boolean TopRightClickable = false;
	Drawable TopRightbm;

	public CouponGallery(Context context) {
		super(context);
		this.context = context;
		this.mWccImageViews = new ArrayList<WccImageView>();
	}

	public CouponGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.mWccImageViews = new ArrayList<WccImageView>();
	}

	/**
	 * oApp is not read; only ImagesManager.getCouponScale() is used. Call this before setContents,
	 * because views are sized when they are built.
	 */
	public void setApplication(WccApplication oApp) {
		int scale[] = ImagesManager.getCouponScale();
		ImgWidth = scale[0];
		ImgHeight = scale[1];
	}

	/**
	 * Drawables that already exist keep a single layer; only those made after this call carry the
	 * icon.
	 */
	public void enableTopRightClick() {
		TopRightClickable = true;
		TopRightbm = getResources().getDrawable(R.drawable.goods_detail);
	}

	/**
	 * LoadFirstImgs runs before the adapter gets its data, so mWccImageViews already holds one
	 * view per coupon when getView indexes it by position. The adapter is created once and reused,
	 * and later calls only swap its data array, which is a snapshot of the list taken at this
	 * moment. Any exception is printed and swallowed, which can leave the gallery partly updated.
	 */
	public void setContents(List<CouponItemInfo> coupons) {
		Coupons = coupons;

		try {
			LoadFirstImgs();
			if (mImageAdapter == null) {
				mImageAdapter = new ImageAdapter();
				this.setAdapter(mImageAdapter);
			}
			if (coupons == null) {
				mImageAdapter.data = null;
			} else {
				mImageAdapter.data = Coupons.toArray();
			}
			mImageAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setNotifyHandler(Handler handler) {
		notifyhandler = handler;
	}

	public void setImagesNotifyer(ImagesNotifyer notifyer) {
		mNotifyer = notifyer;
	}

	public void notifyDataSetChanged() {
		if (mImageAdapter != null) {
			mImageAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Releases every coupon and clears, in place, the list passed to setContents. The view list is
	 * replaced with an empty one.
	 */
	public void setEmpty() {
		try {
			int size = getSizeOfCoupons();
			for (int i = 0; i < size; i++) {
				CouponItemInfo coupon = getItem(i);
				if (coupon != null)
					coupon.Release();
			}
			if (mImageAdapter != null) {
				mImageAdapter.data = null;
				mImageAdapter.notifyDataSetChanged();
			}
			mWccImageViews.clear();
			mWccImageViews = new ArrayList<WccImageView>();
			if (Coupons != null) {
				Coupons.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This reset sits after the try so the gallery reads as empty (size 0) even if a release
		// or clear threw.
		Coupons = null;
	}

	public int getSizeOfCoupons() {
		return Coupons == null ? 0 : Coupons.size();
	}

	/**
	 * Returns null for an out-of-range position or when no list is set, so callers skip the
	 * position instead of throwing.
	 */
	private CouponItemInfo getItem(int position) {
		CouponItemInfo coupon = null;
		int size = getSizeOfCoupons();
		if (position >= 0 && position < size) {
			coupon = Coupons.get(position);
		}
		return coupon;
	}

	/**
	 * 为每张优惠券创建图片视图,并加载前DetNum张图片
	 */
	private void LoadFirstImgs() {
		if (getSizeOfCoupons() > 0) {
			int size = getSizeOfCoupons();
			// Views are rebuilt from scratch on each call, and the clear discards the old ones.
			if (mWccImageViews != null) {
				mWccImageViews.clear();

				for (int i = 0; i < size; i++) {
					WccImageView imageView = new WccImageView(context);
					imageView.setLayoutParams(new Gallery.LayoutParams(ImgWidth, ImgHeight));
					imageView.setPadding(12, 12, 12, 12);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					imageView.setBackgroundResource(R.drawable.coupon_bg);
					imageView.setImageDrawable(getLayerDrawable(R.drawable.coupon_default_bmp));
					mWccImageViews.add(imageView);
				}
			}

			for (int i = 0; i < size && i < DetNum; i++) {
				// Registering with the notifyer before LoadBitmap lets a completion be matched to
				// this view by the coupon's toString() key, which is the same string ImageListener
				// sends.
				if (mNotifyer != null) {
					mNotifyer.putTag(Coupons.get(i).toString(), Coupons.get(i),
							mWccImageViews.get(i));
				}
				Coupons.get(i).LoadBitmap(new ImageListener(Coupons.get(i)));
			}
		}
	}

	/**
	 * 用优惠券已加载的图片填充对应的WccImageView,如果当前缓存中没有则延迟加载(刷新handler发送)
	 * 
	 * @param coupon
	 * @param index
	 * @return
	 */
	private View UpdateWccImageView(CouponItemInfo coupon, int index) {
		View view = null;
		int size = getSizeOfCoupons();
		if (index >= 0 && index < size) {
			ImageInfo info = coupon.getImg();
			// There are three cases. With no image info, the view shows the placeholder. A photo
			// with a cached bitmap is shown at once. A photo with no bitmap yet shows the
			// placeholder and starts a load. When info exists but isPhotoExisted is false, the
			// view keeps whatever drawable it had.
			if (info == null) {
				mWccImageViews.get(index).setImageDrawable(getLayerDrawable(R.drawable.coupon_default_bmp));
			}
			else if (info.isPhotoExisted) {
				Bitmap bmp = coupon.getBitmap();
				if (bmp != null) {
					mWccImageViews.get(index).setImageDrawable(getLayerDrawable(bmp));
				} else {
					mWccImageViews.get(index).setImageDrawable(getLayerDrawable(R.drawable.coupon_default_bmp));
					if (mNotifyer != null) {
						mNotifyer.putTag(coupon.toString(), coupon, mWccImageViews.get(index));
					}
					coupon.LoadBitmap(new ImageListener(coupon));
				}
			}
			view = mWccImageViews.get(index);
		}
		return view;
	}

	/**
	 * 每次滑动后加载当前位置前后LoadDistance范围内的图片
	 * 
	 * @param index
	 *            当前位置
	 */
	public void updateGalleryViews(int index) {
		// Example with LoadDistance 3, index 1 and 10 coupons: pre is -2 and is clamped to 0, so
		// the loop covers positions 0 to 4. Only coupons whose getBitmap() is null start a load,
		// so cached ones are skipped.
		int size = getSizeOfCoupons();
		if (size > 0) {
			int pre = index - LoadDistance;
			int i = 0;
			for (i = pre >= 0 ? pre : 0;
					i < size && i <= index + LoadDistance;
					i++) {
				CouponItemInfo coupon = getItem(i);
				if (coupon != null && coupon.getBitmap() == null) {
					if (mNotifyer != null) {
						mNotifyer.putTag(coupon.toString(), coupon, mWccImageViews.get(i));
					}
					coupon.LoadBitmap(new ImageListener(coupon));
				}
			}
		}
	}

	/**
	 * Passes on a third of the horizontal velocity, so a 3000 px/s fling scrolls like 1000 px/s.
	 * The vertical velocity is unchanged.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) {
		return super.onFling(e1, e2, vX / 3, vY);
	}

	LayerDrawable getLayerDrawable(Bitmap bm) {
		LayerDrawable layerDrawable = getLayerDrawable(new BitmapDrawable(bm));
		return layerDrawable;
	}

	/**
	 * Wraps the coupon_default_bmp resource through getLayerDrawable(Drawable).
	 */
	LayerDrawable getLayerDrawable(int id) {
		LayerDrawable layerDrawable = getLayerDrawable(getResources().getDrawable(R.drawable.coupon_default_bmp));
		return layerDrawable;
	}

	/**
	 * Layer 0 is inset 1 px on every side. With the icon enabled and the default 300x400 size,
	 * layer 1 is inset 180 px from the left (300*3/5), 311 px from the bottom (400*7/9 in integer
	 * math) and 1 px at the top and right, which places it in the top-right corner.
	 */
	LayerDrawable getLayerDrawable(Drawable dd) {
		LayerDrawable layerDrawable;
		if (TopRightClickable) {
			Drawable[] coupon_images = { dd, TopRightbm };
			layerDrawable = new LayerDrawable(coupon_images);
			layerDrawable.setLayerInset(0, 1, 1, 1, 1);
			layerDrawable.setLayerInset(1, ImgWidth * 3 / 5, 1, 1, ImgHeight * 7 / 9);
		} else {
			Drawable[] photo_images = { dd };
			layerDrawable = new LayerDrawable(photo_images);
			layerDrawable.setLayerInset(0, 1, 1, 1, 1);
		}
		return layerDrawable;
	}
	
	// inner class
	private class ImageAdapter extends BaseAdapter {

		/**
		 * Snapshot array of CouponItemInfo set by setContents; null means an empty gallery with a
		 * count of 0.
		 */
		public Object[] data = null;

		public ImageAdapter() throws IllegalArgumentException,
				IllegalAccessException {
		}

		public int getCount() {
			return data == null ? 0 : data.length;
		}

		/**
		 * Returns the position itself, not the coupon.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (data == null) {
				convertView = null;
			} else {
				if (position >= 0 && position < getCount()) {
					// Only a fresh request is bound; a recycled convertView is returned unchanged.
					// A null coupon or an out-of-range position yields null.
					if (convertView == null) {
						CouponItemInfo coupon = (CouponItemInfo) data[position];
						if (coupon == null) {
							convertView = null;
						} else {
							convertView = UpdateWccImageView(coupon, position);
						}
					}
				} else {
					convertView = null;
				}
			}
			return convertView;
		}
	}

	/**
	 * Each listener is tied to one coupon. notifyhandler is read when the load finishes, not when
	 * the listener is created.
	 */
	class ImageListener implements OnImageUpdateListener {

		ImageAble info;

		ImageListener(ImageAble o) {
			info = o;
		}

		public void OnImageUpdate() {
			if (info != null) {
				HardWare.sendMessage(notifyhandler, MessageConstant.CLOSE_DIALOG,
						info.toString());
			}
		}

	}

}
