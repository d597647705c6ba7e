/*
 * Horizontally scrolling strip of square image buttons, each built from a resource id through a
 * shared CosmeticDrawableFactory, plus a helper that layers one such drawable over a bitmap. The
 * scroll view holds a single LinearLayout row. populateTopIcons and populateBottomIcons each clear
 * and refill that row, so only one set is shown at a time. The factory is created on the first
 * populate call from that call's reference bitmap and reused afterwards. A populate call must
 * therefore come before composeMagicDrawable. curColor and curMasker are plain values kept for
 * callers.
 */
package com.cydalia.qrcode.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cydalia.qrcode.CosmeticBoxListener;
import com.cydalia.util.AppUtils;
import com.cydalia.util.WccImageView;

public class CosmeticBox extends HorizontalScrollView {

	String tag = "CosmeticBox";
	Context context;
	LinearLayout contentLayout;
	CosmeticBoxListener listener;
	CosmeticDrawableFactory drawableFactory;

	/**
	 * Starts at -1 and changes only through setCurMasker.
	 */
	int curMasker = -1;
	Bitmap curMagicDrawableBmp;
	int curColor;

	public CosmeticBox(Context pContext, AttributeSet attrs) {
		super(pContext, attrs);
		context = pContext;
		contentLayout = new LinearLayout(context);
		// LayoutParams here resolves to FrameLayout's nested class, inherited through
		// HorizontalScrollView, which is the row's parent.
		contentLayout.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		addView(contentLayout);

		this.setHorizontalScrollBarEnabled(false);
	}

	public final void setListener(CosmeticBoxListener aListener) {
		listener = aListener;
	}

	public final void populateTopIcons(Bitmap refBitmap) {
		System.currentTimeMillis();
		System.currentTimeMillis();

		// Later calls keep the first factory even if refBitmap differs.
		if (drawableFactory == null) {
			drawableFactory = new CosmeticDrawableFactory(context, refBitmap);
		}
		contentLayout.removeAllViews();
		// Fifteen large icons with ids 201 to 215, added in order.
		contentLayout
				.addView(createLargeIcon(201));
		contentLayout
				.addView(createLargeIcon(202));
		contentLayout
				.addView(createLargeIcon(203));
		contentLayout
				.addView(createLargeIcon(204));
		contentLayout
				.addView(createLargeIcon(205));
		contentLayout
				.addView(createLargeIcon(206));
		contentLayout
				.addView(createLargeIcon(207));
		contentLayout
				.addView(createLargeIcon(208));
		contentLayout
				.addView(createLargeIcon(209));
		contentLayout
				.addView(createLargeIcon(210));

		contentLayout
				.addView(createLargeIcon(211));

		contentLayout
				.addView(createLargeIcon(212));
		contentLayout
				.addView(createLargeIcon(213));

		contentLayout
				.addView(createLargeIcon(214));

		contentLayout
				.addView(createLargeIcon(215));
	}

	public final void populateBottomIcons(Bitmap refBitmap) {
		System.currentTimeMillis();
		System.currentTimeMillis();

		if (drawableFactory == null) {
			drawableFactory = new CosmeticDrawableFactory(context, refBitmap);
		}
		contentLayout.removeAllViews();
		// Eleven small icons with ids 224 to 234, added in order.
		contentLayout.addView(createSmallIcon(224));
		contentLayout.addView(createSmallIcon(225));
		contentLayout.addView(createSmallIcon(226));
		contentLayout.addView(createSmallIcon(227));
		contentLayout.addView(createSmallIcon(228));
		contentLayout.addView(createSmallIcon(229));
		contentLayout.addView(createSmallIcon(230));
		contentLayout.addView(createSmallIcon(231));
		contentLayout.addView(createSmallIcon(232));
		contentLayout.addView(createSmallIcon(233));
		contentLayout.addView(createSmallIcon(234));
	}

	/**
	 * Each icon passes its id to its own click listener, and drawableFactory must already exist.
	 * The side is 11 percent of screen width, truncated. For example, 720 px gives 79 px with 10
	 * px margins, and 320 px gives 35 px with 5 px margins.
	 */
	private View createSmallIcon(final int iconRes) {

		WccImageView img = new WccImageView(context);
		img.setOnClickListener(new SmallIconClickListener(this, iconRes));
		System.currentTimeMillis();
		img.setImageDrawable(drawableFactory.createDrawable(iconRes));
		int screenWidth = AppUtils.getScreenWidth(context);
		int maxWidth = (int) (screenWidth * 0.11);
		int cellMarin = screenWidth <= 320 ? 5 : 10;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(maxWidth,
				maxWidth);

		lp.setMargins(cellMarin, cellMarin, cellMarin, cellMarin);
		img.setLayoutParams(lp);
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		return img;
	}

	/**
	 * Same as createSmallIcon but at 15 percent: 720 px gives 108 px and 320 px gives 48 px.
	 */
	private View createLargeIcon(final int iconRes) {

		WccImageView img = new WccImageView(context);
		img.setOnClickListener(new LargeIconClickListener(this, iconRes));
		System.currentTimeMillis();
		img.setImageDrawable(drawableFactory.createDrawable(iconRes));
		int screenWidth = AppUtils.getScreenWidth(context);
		int maxWidth = (int) (screenWidth * 0.15);
		int cellMarin = screenWidth <= 320 ? 5 : 10;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(maxWidth,
				maxWidth);

		lp.setMargins(cellMarin, cellMarin, cellMarin, cellMarin);
		img.setLayoutParams(lp);
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		return img;
	}

	/**
	 * Stacks the bitmap, fully opaque, under the factory drawable at alpha 200 of 255. It draws
	 * the stack into a new 400 x 400 ARGB_8888 bitmap, which replaces the one returned by
	 * getCurMagicDrawableBmp. The returned LayerDrawable keeps bounds 0,0,400,400. It throws a
	 * NullPointerException if no populate call has created the factory yet.
	 */
	public final Drawable composeMagicDrawable(Bitmap aBitmap, int aLayerDrawbaleResId) {
		CosmeticDrawableFactory drawableService = this.drawableFactory;
		Drawable d1 = new BitmapDrawable(context.getResources(), aBitmap);
		Drawable d2 = drawableService.createDrawable(aLayerDrawbaleResId);
		
		d1.setAlpha(255);
		d2.setAlpha(200);
		Drawable[] layers = new Drawable[2];
        layers[0] = d1;
        layers[1] = d2;
        LayerDrawable layerDrawable = new LayerDrawable(layers);
		
		// Insets are in pixels inside the bounds set below, so each layer draws into 398 x 398
		// starting at (1,1).
		layerDrawable.setLayerInset(0, 1, 1, 1, 1);
		layerDrawable.setLayerInset(1, 1, 1, 1, 1);
		curMagicDrawableBmp = Bitmap.createBitmap(400, 400,
				Bitmap.Config.ARGB_8888);  //创建400x400的位图
		layerDrawable.setBounds(0, 0, 400, 400);
        layerDrawable.draw(new Canvas(curMagicDrawableBmp));

		return layerDrawable;
	}

	public Bitmap getCurMagicDrawableBmp() {
		return curMagicDrawableBmp;
	}
	
	public int getCurColor() {
		return curColor;
	}

	public int getCurMasker() {
		return curMasker;
	}

	public void setCurColor(int aColor) {
		curColor = aColor;
	}

	public void setCurMasker(int aMasker) {
		curMasker = aMasker;
	}
}
