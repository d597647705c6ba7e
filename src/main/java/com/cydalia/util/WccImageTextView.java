/*
 * A compound view that fills itself with the views of R.layout.related_product and binds one
 * ProductInfo to them. The constructors chain down to the three-argument one, which looks up the
 * child views once, so setData can run any number of times afterwards.
 */
package com.cydalia.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.cydalia.R;
import com.cydalia.datacenter.ProductInfo;
import com.cydalia.glide.ImageLoader;

public class WccImageTextView extends LinearLayout {

	private LinearLayout container;
	private ImageView image;
	private TextView title, subtitle, price;
	Context context;

	public WccImageTextView(Context context) {
		this(context, null);
	}

	public WccImageTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WccImageTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Passing this as root attaches the inflated views as children, so the findViewById
		// lookups below must come after this line.
		LayoutInflater.from(context).inflate(R.layout.related_product, this);
		this.context = context;
		container = (LinearLayout) findViewById(R.id.related_wrapper);
		image = (ImageView) findViewById(R.id.related_img);
		title = (TextView) findViewById(R.id.title);
		subtitle = (TextView) findViewById(R.id.related_category);
		price = (TextView) findViewById(R.id.price);
	}

	public void setData(final ProductInfo productInfo) {
		ImageLoader.load(context, productInfo.getImageUrl(), image, true, R.drawable.default550x550, R.drawable.default550x550);
		// A field that fails isNotEmpty is skipped, leaving that view's existing text unchanged.
		if (StringUtils.isNotEmpty(productInfo.getTitle())) {
			title.setText(productInfo.getTitle());
		}
		if (StringUtils.isNotEmpty(productInfo.getCategory())) {
			subtitle.setText(productInfo.getCategory());
		}
		if (StringUtils.isNotEmpty(productInfo.getPrice())) {
			// The currency symbol is prepended with no separator, so a symbol S and a price 9.99
			// display as S9.99.
			price.setText(DataConverter.getCurrencySymbolById(productInfo.getCurrencyId()) + productInfo.getPrice());
		}
		// Each call installs a new listener built from the current product.
		container.setOnClickListener(new ItemClickListener(this, productInfo));
	}
}
